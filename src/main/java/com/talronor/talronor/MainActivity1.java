/*
 * Home screen with two buttons: one opens the account menu, the other opens the WiFi request
 * screen and passes it the session's service number.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

// Home: the account menu and the WiFi extension request
public class MainActivity1 extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main1);

        Button account = (Button) findViewById(R.id.main1_account);
        Button wifi = (Button) findViewById(R.id.main1_wifi);

        account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity1.this, my_account_details.class));
            }
        });

        wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(MainActivity1.this, wifi_extend.class);
                // Reads the service number from the shared ConnectionDetector session at click
                // time, not when the screen opens, so a value set later is still seen; it is null
                // if the session was never filled.
                i.putExtra("EdiTtEXTvALUEmove", ((ConnectionDetector) getApplicationContext()).getServiceNumber());
                startActivity(i);
            }
        });
    }
}
