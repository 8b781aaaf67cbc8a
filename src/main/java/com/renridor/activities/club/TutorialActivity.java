/*
 * Full-screen pager that shows tutorial images taken from the stored member profile and closes
 * with a fade when its button is tapped. The launching intent's add_points flag picks which image
 * set is shown. The activity's context is wrapped with the saved locale so that its resources load
 * in the chosen language.
 */
package com.renridor.activities.club;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renridor.CEHLApplication;
import com.renridor.CEHLContextWrapper;
import com.renridor.R;
import com.renridor.adapters.pagers.TutorialAdapter;
import com.renridor.data.Member;
import com.renridor.utils.PreferenceUtils;
import com.renridor.views.DrawableCenteredButton;

public class TutorialActivity extends AppCompatActivity {

    @BindView(R.id.full_screen_dialog_button) DrawableCenteredButton fullScreenDialogButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks up its
        // background.
        setTheme(R.style.AppThemeWithBackground);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, content is laid out behind the status bar while insets stay
            // stable.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        setContentView(R.layout.activity_tutorial);
        ButterKnife.bind(this);
        // Pages: how to add points when "add_points" is set, else how to activate the membership.
        Member member = CEHLApplication.memberProfile;
        ((ViewPager) findViewById(R.id.tutorial_viewpager)).setAdapter(new TutorialAdapter(this,
                getIntent().getBooleanExtra("add_points", false) ? member.getHowToAddPtsImg() : member.getHowToActivateImg()));
    }

    @OnClick(R.id.full_screen_dialog_button) public void clickedButton() {
        finish();
        // Called right after finish so the fade replaces the default exit animation.
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CEHLContextWrapper.wrap(newBase, PreferenceUtils.getCurrentLocaleObject(newBase)));
    }
}
