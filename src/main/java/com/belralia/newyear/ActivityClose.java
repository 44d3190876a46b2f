package com.belralia.newyear;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.util.Tools;

import java.util.Timer;
import java.util.TimerTask;

public class ActivityClose extends AppCompatActivity {

    private final Timer timer = new Timer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close);// close layout

        // The timer fires once, 1000 ms after this call, and calls finish() from the timer's own
        // background thread. onDestroy cancels it, which also ends that thread.
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                finish();
            }
        };
        timer.schedule(task, 1000);// finish after 1s

        Tools.systemBarLolipop(this);
    }

    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }
}
