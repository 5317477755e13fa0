/*
 * Copies the app's multiroom.db database to a log folder on external storage when a button is
 * tapped, then shows a toast. onCreate creates the folder and fixes both paths. The click listener
 * opens the two streams, copies byte by byte, and closes them.
 */
package com.samsung.roomspeaker.settings;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.samsung.roomspeaker._genwidget.CustomizedToast;
import com.samsung.roomspeaker3.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class DbFileCopy extends BaseSettingsActivity {
    File databaseFile;
    FileInputStream dbInput;
    FileOutputStream logOutput;
    /**
     * Holds the last byte read; read returns -1 at end of file, which ends the copy.
     */
    int currentByte = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_debuging_mode);
        setActionBarTitleText("개발자 모드");
        Button filecopy = (Button) findViewById(R.id.db_file_copy);
        String logPath = Environment.getExternalStorageDirectory() + "/log";
        File logfile = new File(logPath);
        // Creates the log folder, and any missing parents, before the output path inside it is
        // used.
        logfile.mkdirs();
        logPath = Environment.getExternalStorageDirectory() + "/log/multiroom.db";
        // The source path is built from the package name under the app's private databases folder.
        databaseFile = new File("/data/data/" + getPackageName() + "/databases/" + "multiroom.db");
        final String tempPath = logPath;
        filecopy.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                try {
                    dbInput = new FileInputStream(databaseFile);
                    // Passing false overwrites any earlier copy instead of appending to it.
                    logOutput = new FileOutputStream(tempPath, false);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // If either file cannot be opened, no copy is made and no toast is shown.
                    return;
                }
                try {
                    // Each read call returns one byte, so the copy loops once per byte of the
                    // database.
                    while ((currentByte = dbInput.read()) != -1) {
                        logOutput.write(currentByte);
                    }
                    dbInput.close();
                    logOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a read or write error no toast is shown.
                    return;
                }
                new CustomizedToast(DbFileCopy.this, "파일이 복사되었습니다.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
