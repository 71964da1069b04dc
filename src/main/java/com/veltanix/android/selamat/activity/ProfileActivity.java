/*
 * Shows the logged-in user's profile. Name, phone, email and a one-letter avatar come straight
 * from the session. Points and membership state come from a network call, and its result chooses
 * one of three panels: the member card, the upgrade prompt or a warning. The call is held in a
 * CompositeDisposable that is disposed in onDestroy. It runs again whenever the registration
 * screen returns, so the view picks up any upgrade.
 */
package com.veltanix.android.selamat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltanix.android.selamat.R;
import com.veltanix.android.selamat.adapter.PointAdapter;
import com.veltanix.android.selamat.activity.member.RegistrasiMemberActivity;
import com.veltanix.android.selamat.api.ApiClient;
import com.veltanix.android.selamat.util.AvatarUtils;
import com.veltanix.android.selamat.util.UserSession;
import com.veltanix.android.selamat.model.User;
import com.veltanix.android.selamat.response.UserDetailResponse;

public class ProfileActivity extends AppCompatActivity {

    private ImageView backButton, avatarView;
    private TextView nameText, phoneText, emailText, userNameText, memberIdText, noticeText;
    private RecyclerView pointList;
    private ProgressBar progressBar;
    private User user;
    private Button upgradeButton;
    private CardView memberCard;
    private LinearLayout upgradeLayout;
    private RelativeLayout warningLayout;

    private LinearLayoutManager layoutManager;
    private PointAdapter pointAdapter;

    private io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        nameText = findViewById(R.id.name);
        emailText = findViewById(R.id.email);
        phoneText = findViewById(R.id.phone);
        backButton = findViewById(R.id.back);
        avatarView = findViewById(R.id.imgProfile);
        pointList = findViewById(R.id.rv_poin);
        progressBar = findViewById(R.id.progress);
        noticeText = findViewById(R.id.tv_notice);
        warningLayout = findViewById(R.id.rl_warning);
        memberCard = findViewById(R.id.card_member);
        upgradeLayout = findViewById(R.id.layout_upgrade);
        userNameText = findViewById(R.id.tv_user);
        memberIdText = findViewById(R.id.tv_no_account);
        upgradeButton = findViewById(R.id.btn_upgrade);

        user = UserSession.getUser();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        pointAdapter = new PointAdapter(this);
        pointList.setLayoutManager(layoutManager);
        pointList.setHasFixedSize(false);
        // The avatar letter is the first character of the full name, so fullname must not be
        // empty. For a name beginning with "A", an 80-size avatar with an "A" in the primary
        // colour is drawn.
        avatarView.setImageBitmap(
                AvatarUtils.createAvatar(
                        androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimary),
                        80,
                        UserSession.getUser().fullname.substring(0, 1)
                )
        );

        nameText.setText(user.fullname);
        phoneText.setText(user.phone);
        emailText.setText(user.email);

        loadUserDetail();

        upgradeButton.setOnClickListener(
                view -> onUpgradeClick(view)
        );

        backButton.setOnClickListener(
                view -> onBackClick(view)
        );
    }

    private void onUpgradeClick(View v) {
        openRegistration();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void openRegistration() {
        Intent intent = new Intent(this, RegistrasiMemberActivity.class);
        // Request code 1 is passed, but onActivityResult reloads regardless of the code or the
        // result.
        startActivityForResult(intent, 1);
    }

    private void loadUserDetail() {
        // Shows the spinner and hides the notice before each load, including the reload after
        // registration.
        progressBar.setVisibility(View.VISIBLE);
        noticeText.setVisibility(View.GONE);
        subscriptions.add(
                ApiClient.getUserDetail(UserSession.getUser().phone)
                        .subscribe(
                                this::showUserDetail,
                                this::showLoadError
                        )
        );
    }

    private void showLoadError(Throwable throwable) {
        // On failure the notice appears and the spinner hides. The panels keep whatever state they
        // had before.
        throwable.printStackTrace();
        noticeText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showUserDetail(UserDetailResponse response) {
        progressBar.setVisibility(View.GONE);
        // Only the first result entry is read. An empty point list shows the notice instead of the
        // list.
        if (response.getTiketux().getResult().get(0).getPoint().size() > 0) {
            noticeText.setVisibility(View.GONE);
            pointAdapter.setPoints(
                    response.getTiketux().getResult().get(0).getPoint()
            );
            pointList.setAdapter(pointAdapter);
        } else {
            noticeText.setVisibility(View.VISIBLE);
        }

        // A status_register of "0" or "" shows the upgrade prompt. Otherwise a status of "0" shows
        // the warning, and any other status shows the member card with the name and member id. For
        // example, register "1" with status "1" gives the card.
        if (response.getTiketux().getResult().get(0).getStatus_register().equals("0") ||
                response.getTiketux().getResult().get(0).getStatus_register().equals("")) {
            memberCard.setVisibility(View.GONE);
            upgradeLayout.setVisibility(View.VISIBLE);
            warningLayout.setVisibility(View.GONE);
        } else {
            if (response.getTiketux().getResult().get(0).getStatus().equals("0")) {
                memberCard.setVisibility(View.GONE);
                upgradeLayout.setVisibility(View.GONE);
                warningLayout.setVisibility(View.VISIBLE);
            } else {
                memberCard.setVisibility(View.VISIBLE);
                upgradeLayout.setVisibility(View.GONE);
                warningLayout.setVisibility(View.GONE);
                userNameText.setText(response.getTiketux().getResult().get(0).getNama());
                memberIdText.setText(response.getTiketux().getResult().get(0).getIdmember());
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs on any return from a started activity, including when registration is cancelled.
        loadUserDetail();
    }

    @Override
    public void onDestroy() {
        // Disposing cancels a pending user-detail call, so its callbacks cannot touch views after
        // the screen is destroyed.
        if (!subscriptions.isDisposed()) {
            subscriptions.dispose();
        }
        super.onDestroy();
    }
}
