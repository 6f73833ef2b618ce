/*
 * Hosts the app's main navigation: a toolbar, a bottom navigation bar and a side drawer around one
 * navigation host. onCreate wires the bottom bar and action bar to the NavController, installs a
 * strict VM policy, and sets up the drawer toggle and its item listener. onBackPressed closes the
 * drawer, pops the back stack, or asks for a second press within three seconds before leaving.
 * exitPressedOnce is shared between onBackPressed and its delayed reset. drawerLayout and
 * appHelper are assigned in onCreate, before either handler can run.
 */
package com.fendaza.stickerstudio;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import unnamed.NetworkUtils;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by the first back press on the root screen and cleared by a task posted 3000 ms later;
     * both run on the main thread.
     */
    public boolean exitPressedOnce = false;
    public DrawerLayout drawerLayout;
    public TextView versionText;
    public NetworkUtils appHelper;

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            // More than one entry means there is a screen to go back to inside this activity; with
            // one or none, a back press counts toward leaving the app.
            int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
            if (backStackCount > 1) {
                // Hands the press to the dispatcher, which runs its registered callbacks or falls
                // back to the default back handling.
                getOnBackPressedDispatcher().onBackPressed();
            } else {
                // For example, a press at 0 s shows the toast, a second press at 2 s lands here
                // and exits, while a second press at 4 s finds the flag already reset and shows
                // the toast again.
                if (exitPressedOnce) {
                    // Finishes this activity and every activity below it in the task that shares
                    // its affinity.
                    finishAffinity();
                    return;
                }
                this.exitPressedOnce = true;
                Toast.makeText(this, getResources().getString(R.string.press_back_again_to_exit), Toast.LENGTH_LONG).show();
                // Posted to the main looper, so the reset runs on the same thread that reads the
                // flag.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPressedOnce = false;
                    }
                }, 3000);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);
        BottomNavigationView navView = findViewById(R.id.nav_view);
        // These four destinations count as top level, so the action bar shows no Up arrow on them.
        AppBarConfiguration config = new AppBarConfiguration.Builder(
                R.id.navigation_stickersList, R.id.navigation_stickermaker, R.id.navigation_statussaver,
                R.id.navigation_instadownloader).build();
        int navHostFragmentId = R.id.nav_host_fragment;
        View viewById;
        // From API 28, requireViewById throws IllegalArgumentException when the id is missing; the
        // older branch does the same check by hand, so both paths fail the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            viewById = requireViewById(navHostFragmentId);
        } else {
            viewById = findViewById(navHostFragmentId);
            if (viewById == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        NavController navController = Navigation.findNavController(viewById);
        if (navController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on " + navHostFragmentId);
        }
        // The action bar title and Up arrow now follow the current destination, using config to
        // decide where Up appears.
        NavigationUI.setupActionBarWithNavController(this, navController, config);
        NavigationUI.setupWithNavController(navView, navController);
        // Applies to the whole process: any leaked SQLite object or unclosed Closeable is logged
        // and then the process is killed.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().detectLeakedClosableObjects().penaltyLog().penaltyDeath().build());
        appHelper = new NetworkUtils();
        versionText = findViewById(R.id.txtVersionCode);

        // Hard-code the version name
        versionText.setText("Version : 5.5");

        drawerLayout = findViewById(R.id.mDrawerLayout);
        // Draws the drawer button on the toolbar; the two strings are the accessibility
        // descriptions for opening and closing.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.labal_open, R.string.labal_close);
        drawerLayout.addDrawerListener(toggle);
        // Sync the toggle's arrow and its description with the current drawer state
        toggle.syncState();
        ((NavigationView) findViewById(R.id.drawerNavigationBar)).setNavigationItemSelectedListener(drawerItemListener);
    }

    /**
     * A field initializer, so the listener exists before onCreate attaches it; it reads appHelper
     * and drawerLayout, which onCreate assigns before attaching it.
     */
    public NavigationView.OnNavigationItemSelectedListener drawerItemListener = new NavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem menuItem) {
            int id = menuItem.getItemId();
            if (id == R.id.app_rate) {
                appHelper.openAppOnPlayStore(MainActivity.this);
            } else if (id == R.id.app_share) {
                appHelper.shareAppOnPlayStore(MainActivity.this);
            } else if (id == R.id.about) {
                Intent aboutIntent = new Intent(MainActivity.this, AboutActivity.class);
                // Both flags are set on the intent for the about screen and for the privacy screen
                // below.
                aboutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(aboutIntent);
            } else if (id == R.id.privacy_policy) {
                Intent privacyIntent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                privacyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(privacyIntent);

            }
            // Runs for every item, including ids none of the branches match.
            drawerLayout.closeDrawer(GravityCompat.START);
            // Returning false leaves the tapped item unmarked as selected in the drawer.
            return false;
        }
    };
}
