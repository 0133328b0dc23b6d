package com.fr.log.message;

/**
 * A log message about the parameters of a template.
 */
public class ParameterMessage {

    private String tname;

    private String name;

    private String params;

    private ParameterMessage() {
    }

    /**
     * @param templatePath the template
     * @param name         the name the parameters are kept under
     * @param params       the parameter text, encrypted
     */
    public static ParameterMessage build(String templatePath, String name, String params) {
        ParameterMessage message = new ParameterMessage();
        message.tname = templatePath;
        message.name = name;
        message.params = params;
        return message;
    }

    @Override
    public String toString() {
        return "ParameterMessage[tname=" + tname + ", name=" + name + ", params=" + params + "]";
    }
}
