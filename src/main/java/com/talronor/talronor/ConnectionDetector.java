package com.talronor.talronor;

import android.app.Application;

// The Application: holds the logged-in customer's session for every screen
public class ConnectionDetector extends Application {

    public String name, email, custname, custid, token;
    public String token1;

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

    public String getCustname() {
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
