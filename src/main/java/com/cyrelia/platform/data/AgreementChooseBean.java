/*
 * A plain mutable holder for one agreement row. Setters fill it and getters read it, and nothing
 * checks the values, so any field never set stays false or null.
 */
package com.cyrelia.platform.data;

/**
 * One row of the agreement list: its text, whether it must be ticked, whether it is ticked, and
 * what "more" opens.
 */
public class AgreementChooseBean {

    private boolean required;
    /**
     * Starts false, so a row is unticked until setSelect(true).
     */
    private boolean select;
    private AgreementType type;
    /**
     * A CharSequence, so the row's text can carry styled spans, not only plain text.
     */
    private CharSequence agreementContent;
    private String clickEvent;
    private MoreAgreement moreAgreement;

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public AgreementType getType() {
        return type;
    }

    public void setType(AgreementType type) {
        this.type = type;
    }

    public CharSequence getAgreementContent() {
        return agreementContent;
    }

    public void setAgreementContent(CharSequence agreementContent) {
        this.agreementContent = agreementContent;
    }

    public String getClickEvent() {
        return clickEvent;
    }

    public void setClickEvent(String clickEvent) {
        this.clickEvent = clickEvent;
    }

    public MoreAgreement getMoreAgreement() {
        return moreAgreement;
    }

    public void setMoreAgreement(MoreAgreement moreAgreement) {
        this.moreAgreement = moreAgreement;
    }

    /**
     * Runs the row's "more" action; null when the row was given none.
     */
    public interface MoreAgreement {
        void onMoreAgreement();
    }

    /**
     * The three kinds of agreement a row can stand for.
     */
    public enum AgreementType {
        USER_AGREEMENT, PRIVACY_AGREEMENT, AD_AGREEMENT
    }
}
