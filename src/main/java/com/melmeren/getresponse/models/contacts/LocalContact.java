package com.melmeren.getresponse.models.contacts;

import java.io.Serializable;

/**
 * A contact read from the device (address book pick or a shared vCard), used to prefill the
 * add-contact form.
 */
public class LocalContact implements Serializable {

    private static final long serialVersionUID = 1L;

    private String name;
    private String email;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
