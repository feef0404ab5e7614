package in.co.telletia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;

/**
 * Sign-in start screen: a tap on the phone row, the number or the flag opens PasswordActivity;
 * the guest button opens the guest registration form.
 */
public class LoginActivity extends AppCompatActivity {
    @BindView(R.id.llphone)
    LinearLayout llphone;
    @BindView(R.id.ivUberLogo)
    ImageView uber;
    @BindView(R.id.tvMoving)
    TextView tvMoving;
    @BindView(R.id.tvPhoneNo)
    TextView tvPhoneNo;
    @BindView(R.id.llInfo)
    LinearLayout llInfo;
    @BindView(R.id.ivFlag)
    ImageView ivFlag;
    @BindView(R.id.tvCode)
    TextView tvCode;
    @BindView(R.id.ivback)
    ImageView ivBack;
    @BindView(R.id.move_gif)
    ImageView move_gif;
    @BindView(R.id.guest)
    Button guest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        Glide.with(this).load(R.drawable.scanner).asGif().into(move_gif);

        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(GuestData.class);
            }
        });
    }

    /**
     * PasswordActivity slides its phone row in as its window enter transition, so it is started
     * with scene transition options.
     */
    @OnClick({R.id.llphone, R.id.tvPhoneNo, R.id.ivFlag})
    void startTransition(View view) {
        open(PasswordActivity.class);
    }

    private void open(Class<?> screen) {
        Intent intent = new Intent(LoginActivity.this, screen);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(LoginActivity.this);
        startActivity(intent, options.toBundle());
    }
}
