package com.jaltatia.common.logging.helper;

import java.util.Arrays;

/**
 * A logged event: its code and the parameters that go with it.
 */
public class EventMsg {

    private final Enum<?> code;

    private final Object[] parameters;

    public EventMsg(Enum<?> code) {
        this(code, new Object[0]);
    }

    public EventMsg(Enum<?> code, Object[] parameters) {
        this.code = code;
        this.parameters = parameters;
    }

    @Override
    public String toString() {
        return code.name() + " " + Arrays.toString(parameters);
    }
}
