/*
 * Abstract holder for a serviceable event's problem number, text and reference code. The
 * constructor stores them exactly as given and the setters replace them. No value is checked, so
 * any of the three may be null.
 */
package com.ibm.gem.cache.resource.hardware;

public abstract class ServiceableEvent {

    private String problemNumber;
    private String seText;
    private String refCode;

    public ServiceableEvent(String problemNumber, String seText, String refCode) {
        super();
        this.problemNumber = problemNumber;
        this.seText = seText;
        this.refCode = refCode;
    }

    public String getProblemNumber() {
        return problemNumber;
    }

    public void setProblemNumber(String problemNumber) {
        this.problemNumber = problemNumber;
    }

    public String getSeText() {
        return seText;
    }

    public void setSeText(String seText) {
        this.seText = seText;
    }

    public String getRefCode() {
        return refCode;
    }

    public void setRefCode(String refCode) {
        this.refCode = refCode;
    }


}
