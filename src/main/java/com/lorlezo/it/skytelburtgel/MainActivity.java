package com.lorlezo.it.skytelburtgel;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlezo.it.skytelburtgel.Fragments.NumberListFragment;

/**
 * Main screen: the user's numbers (NumberListFragment) and a menu for new number search and SIM
 * serial ranges.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new NumberListFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_number_search:
                startActivity(new Intent(this, NumberSearch.class));
                return true;
            case R.id.action_serial:
                startActivity(new Intent(this, ILoveYou3000.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
