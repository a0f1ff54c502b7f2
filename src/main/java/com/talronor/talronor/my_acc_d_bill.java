/*
 * Screen that shows the my_acc_d_bill layout and closes itself when its back button is pressed,
 * returning to the activity beneath it.
 */
package com.talronor.talronor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class my_acc_d_bill extends Activity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_acc_d_bill);

        Button back_btn = (Button)findViewById(R.id.my_accd_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
