/*
 * Holds a creative's click action as three strings from the server answer, with plain accessors.
 * att is compared as text, so "3" must match exactly; toString prints all three fields for
 * logging.
 */
package com.renralin.advanta.net.bean;

/**
 * What a click on a creative does: att "3" opens the store page of dlpkg through the market
 * helper, any other type opens the URL atu.
 */
public class Action {
    private String att;
    private String atu;
    private String dlpkg;

    public String getAtt() {
        return att;
    }

    public void setAtt(String att) {
        this.att = att;
    }

    public String getAtu() {
        return atu;
    }

    public void setAtu(String atu) {
        this.atu = atu;
    }

    public String getDlpkg() {
        return dlpkg;
    }

    public void setDlpkg(String dlpkg) {
        this.dlpkg = dlpkg;
    }

    @Override
    public String toString() {
        return "Action{att=" + att + ", atu=" + atu + ", dlpkg=" + dlpkg + "}";
    }
}
