/*
 * Launches the manifest's launcher screen under Robolectric and waits until its grid images are
 * decoded. It then prints the screen's class name, action-bar title and grid item count to
 * standard output.
 */
package com.mivorio.dev817706.app945527;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, from the manifest's launcher activity, and prints what
 * the first screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void start() throws Exception {
        Activity screen = Screens.launch().get();
        RecyclerView grid = screen.findViewById(R.id.recycler);
        // Waiting first lets the background decode tasks post their results before anything is
        // read.
        Screens.waitForImages(grid);
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        System.out.println("Title: " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        System.out.println("Photos in the grid: " + grid.getAdapter().getItemCount());
    }
}
