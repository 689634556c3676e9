/*
 * Swaps list screens in one container: onCreate and the options menu both go through
 * show_fragment, which replaces whatever the container holds with a fresh fragment instance.
 */
package com.jaltalio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.jaltalio.fragment.CombosListFragment;
import com.jaltalio.fragment.TricksListFragment;
import com.jaltalio.fragment.VideosListFragment;

/**
 * The main screen: one fragment container that shows the Tricks list first. The options menu
 * switches between Tricks, Combos and Videos; each fragment sets the title itself.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On recreation the fragment manager restores the container's fragment itself, so
        // replacing it here would throw away the restored fragment and its state.
        if (savedInstanceState == null) {
            show_fragment(new TricksListFragment());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Choosing the screen already shown still builds a new fragment, so its list loads again.
        switch (item.getItemId()) {
            case R.id.action_tricks:
                show_fragment(new TricksListFragment());
                return true;
            case R.id.action_combos:
                show_fragment(new CombosListFragment());
                return true;
            case R.id.action_videos:
                show_fragment(new VideosListFragment());
                return true;
        }
        // Ids not handled above go to the superclass handling.
        return super.onOptionsItemSelected(item);
    }

    private void show_fragment(Fragment fragment) {
        // commit() queues the replacement on the main looper, so the new fragment is not attached
        // yet when this returns. It throws if called after the activity's state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
