/*
 * Chooser screen with two buttons, each starting another screen: member opens the sign-in start
 * screen and guest opens the guest registration form. Both start a plain intent without finishing
 * this screen, so Back returns here.
 */
package in.co.telletia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Lets the user choose between signing in as a member and registering as a guest.
 */
public class OptionsActivity extends AppCompatActivity {
    @BindView(R.id.member)
    Button member;
    @BindView(R.id.guest)
    Button guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        // ButterKnife.bind has to follow setContentView so the bound buttons exist; called before
        // it, member and guest stay null and the listeners below throw.
        ButterKnife.bind(this);

        member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OptionsActivity.this, LoginActivity.class));
            }
        });
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(OptionsActivity.this, GuestData.class));
            }
        });
    }
}
