/*
 * Holds six private values and formats them into one labelled string for logging or debugging.
 */
package com.misalin.util.retrace;

public class FrameInfo {
    private String className;
    private int lineNumber;
    private String type;
    private String field;
    private String method;
    private String arguments;

    @Override
    public String toString() {
        // A null string field prints as null inside its brackets, and an unset lineNumber prints
        // as 0.
        return
            FrameInfo.class.getName()+"("+
            "class=["+className+"], "+
            "line=["+lineNumber+"], "+
            "type=["+type+"], "+
            "field=["+field+"], "+
            "method=["+method+"], "+
            "arguments=["+arguments+"]";
    }
}
