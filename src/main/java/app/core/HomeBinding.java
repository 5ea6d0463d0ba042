/*
 * Holds direct references to the home screen's views, so callers do not look them up again.
 * inflate builds the layout and passes its root to bind. bind casts that root to DrawerLayout, so
 * the layout's root must be one, or a ClassCastException follows. The private constructor then
 * looks up every child once by id. The root is inflated without being attached and is added to the
 * parent only when asked.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import app.lanvabex.com.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import androidx.viewbinding.ViewBinding;

/**
 * View binding of layout/activity_home.xml: the home screen with its tabs, floating buttons and drawer
 */
public final class HomeBinding implements ViewBinding {
    @NonNull
    private final androidx.drawerlayout.widget.DrawerLayout rootView;

    @NonNull
    public final androidx.drawerlayout.widget.DrawerLayout drawerLayout;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final FrameLayout promptContainer;

    @NonNull
    public final BottomNavigationView bottomNav;

    @NonNull
    public final FloatingActionsMenu fabMenu;

    @NonNull
    public final FloatingActionButton fabAdd;

    @NonNull
    public final FloatingActionButton fabMore;

    @NonNull
    public final FloatingActionButton fabMenuItem;

    @NonNull
    public final NavigationView navigationView;

    /**
     * The views are looked up here with no null checks. View.findViewById also matches the root
     * itself, so drawerLayout can be the root view when the root carries that id.
     */
    private HomeBinding(@NonNull androidx.drawerlayout.widget.DrawerLayout rootView) {
        this.rootView = rootView;
        this.drawerLayout = rootView.findViewById(R.id.drawer_layout);
        this.coordinatorLayout = rootView.findViewById(R.id.coordinator_layout);
        this.promptContainer = rootView.findViewById(R.id.prompt_container);
        this.bottomNav = rootView.findViewById(R.id.bottom_nav);
        this.fabMenu = rootView.findViewById(R.id.fab_menu);
        this.fabAdd = rootView.findViewById(R.id.fab_add);
        this.fabMore = rootView.findViewById(R.id.fab_more);
        this.fabMenuItem = rootView.findViewById(R.id.fab_menu_item);
        this.navigationView = rootView.findViewById(R.id.navigation_view);
    }

    @Override
    @NonNull
    public androidx.drawerlayout.widget.DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes have no parent to produce layout params
        // from.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only to build layout params. When attachToParent is true, it must
        // not be null, because addView is called on it.
        View root = inflater.inflate(R.layout.activity_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HomeBinding bind(@NonNull View rootView) {
        return new HomeBinding((androidx.drawerlayout.widget.DrawerLayout) rootView);
    }
}
