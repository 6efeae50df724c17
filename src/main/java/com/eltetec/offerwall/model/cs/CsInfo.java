/*
 * Mutable, serializable set of contact-form fields with plain getters and setters; every field
 * stays null until it is set, and the selected ad is held only as its id string.
 */
package com.eltetec.offerwall.model.cs;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The contact form: question type, ad, name, phone, email, question, and the joined ads to pick.
 */
public class CsInfo implements Serializable {
    private String type;
    private String adId;
    private String name;
    private String phone;
    private String email;
    private String question;
    /**
     * Stored by reference, as setAdList keeps the caller's list; it is declared as ArrayList, a
     * serializable type, so CsInfo can be serialized with it.
     */
    private ArrayList<CsAd> adList;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public ArrayList<CsAd> getAdList() {
        return adList;
    }

    public void setAdList(ArrayList<CsAd> adList) {
        this.adList = adList;
    }
}
