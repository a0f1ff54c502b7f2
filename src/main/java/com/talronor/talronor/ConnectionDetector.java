/*
 * Keeps the logged-in customer's session in the app's Application object, so any Activity reaches
 * the same values by casting getApplicationContext() or getApplication(); each value is a public
 * field with a getter and setter.
 */
package com.talronor.talronor;

import android.app.Application;

// The Application: holds the logged-in customer's session for every screen
public class ConnectionDetector extends Application {

    /**
     * All start as null and are kept only in memory; nothing here saves them.
     */
    public String serviceNumber, account, custname, custid, token;

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCustName() {
        return custname;
    }

    public void setCustName(String custname) {
        this.custname = custname;
    }

    public String getCustid() {
        return custid;
    }

    public void setCustid(String custid) {
        this.custid = custid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
