/*
 * Login screen: on the button it copies the mobile number and customer id, as typed, into an
 * Intent for forgetpass and starts it.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

// Login: mobile number and customer id, handed on to the OTP screen
public class My_account extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);

        final EditText mob = (EditText) findViewById(R.id.my_account_mob);
        final EditText custid = (EditText) findViewById(R.id.my_account_custid);
        Button login = (Button) findViewById(R.id.my_account_login);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(My_account.this, forgetpass.class);
                // No check happens here: empty fields go on as empty strings, and the number under
                // EdiTtEXTvALUE and the id under EdiTtEXTvALUE1 are what the OTP screen's intent
                // carries.
                i.putExtra("EdiTtEXTvALUE", mob.getText().toString());
                i.putExtra("EdiTtEXTvALUE1", custid.getText().toString());
                startActivity(i);
            }
        });
    }
}
