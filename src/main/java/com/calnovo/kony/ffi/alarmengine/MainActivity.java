/*
 * Test screen for the alarm engine. On creation it shows its layout, gives AlarmController the
 * application context, starts the alarm and adds one sample medication entry. It then wires a
 * button that opens a PDF through a web viewer URL, and it inflates an options menu.
 */
package com.calnovo.kony.ffi.alarmengine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.calnovo.ibxmobile.R;

/**
 * This is used for testing the alarm engine operations.
 */
public class MainActivity extends Activity {

    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        context = getApplicationContext();

        // setContext comes before startAlarm and addMed, so both run with the context already set.
        AlarmController.setContext(context);
        AlarmController.startAlarm();

        AlarmController.addMed("Medication 2", "", "05/23/2013 14:25:00", "", "Repeating-0.0166", "8435738467345-72",
                "");

        // Open PDF test link
        ((Button) findViewById(R.id.open_pdf)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                // An http URI with ACTION_VIEW is resolved by whichever app handles web links; if
                // none exists, startActivity throws.
                pdfIntent.setData(Uri.parse("http://docs.google.com/gview?embedded=true&url=" + "http://archive.org/download/goodytwoshoes00newyiala/goodytwoshoes00newyiala.pdf"));
                startActivity(pdfIntent);
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    /**
     * Null until an instance of this activity has run onCreate.
     */
    public static Context getActContext() { return context; }

}
