/*
 * Shows a feedback screen whose message is handed to an email app. onCreate picks one of two modes
 * from the launching intent. With a RATING_VALUE extra it shows five stars filled up to that value
 * and hides the category radio group. Otherwise it shows the body text and the categories.
 * sendFeedback checks the text, builds the subject and body for the current mode, and opens an
 * email chooser with request code 100, which onActivityResult answers with a thank-you. The
 * sending flag is set in sendFeedback and cleared in onPostResume or when no email app exists, so
 * only one send runs at a time.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;

import java.util.concurrent.atomic.AtomicBoolean;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.ActivityClickListener;
import unnamed.AnalyticsTracker;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.EditorActionListener;
import unnamed.FocusChangeListener;
import unnamed.InsetsPadding;
import unnamed.StarClickListener;
import unnamed.TextChangeWatcher;

public class MessageMonsterActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;

    /**
     * True from the moment a send starts until the activity resumes or no email app is found;
     * while it is true, further send taps do nothing.
     */
    public final AtomicBoolean sending = new AtomicBoolean(false);

    /**
     * Set only in onCreate from the intent extra; it decides the subject, the body prefix and the
     * analytics event in sendFeedback.
     */
    public boolean isRating = false;

    /**
     * Star count passed in by the launcher; stars with an index below it are filled, so 3 fills
     * the first three, and it is written into the body as "Rating value: 3".
     */
    public int ratingValue = DEFAULT_VALUE;

    /**
     * Allocated only in rating mode; stays null otherwise.
     */
    public ImageButton[] ratingStars;

    public EditText etFeedback;

    public ProgressBar pbActivityIndicator;

    public RadioGroup rgFeedbackOptions;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_monster);
        InsetsPadding.apply(findViewById(R.id.activity_message_monster));
        final Toolbar toolbar = findViewById(R.id.toolbarMessageMonsterActivity);
        toolbar.setTitle(R.string.message_monster);
        setupToolbar(toolbar);
        final ActionBar supportActionBar = supportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.show();
        }
        toolbar.setNavigationOnClickListener(new ActivityClickListener(this, 0));
        final TextView tvMessageMonsterTitle = findViewById(R.id.titleMessageMonster);
        final TextView tvMessageMonsterBody = findViewById(R.id.bodyMessageMonster);
        final LinearLayout llRatingStars = findViewById(R.id.layoutStars);
        final ImageButton btSendFeedback = findViewById(R.id.btSendFeedback);
        etFeedback = findViewById(R.id.etFeedback);
        pbActivityIndicator = findViewById(R.id.pbActivityIndicator);
        rgFeedbackOptions = findViewById(R.id.rgFeedbackOptions);
        final ScrollView svMessageMonster = findViewById(R.id.scrollViewMessageMonster);
        etFeedback.addTextChangedListener(new TextChangeWatcher(this, svMessageMonster));
        etFeedback.setOnEditorActionListener(new EditorActionListener(this, 0));
        btSendFeedback.setOnClickListener(new ActivityClickListener(this, 1));
        btSendFeedback.setOnFocusChangeListener(new FocusChangeListener());
        final Intent intent = getIntent();
        // The presence of the extra, not its value, selects rating mode; an extra of 0 still shows
        // the stars, all of them empty.
        if (intent.hasExtra("RATING_VALUE")) {
            isRating = true;
            llRatingStars.setVisibility(View.VISIBLE);
            tvMessageMonsterTitle.setText(getResources().getString(R.string.message_monster_header_vote));
            ratingValue = intent.getIntExtra("RATING_VALUE", DEFAULT_VALUE);
            // INVISIBLE rather than GONE keeps the radio group's space in the layout.
            rgFeedbackOptions.setVisibility(View.INVISIBLE);
            tvMessageMonsterBody.setVisibility(View.GONE);
            etFeedback.setHint(getResources().getString(R.string.message_monster_hint_vote));
            ratingStars = new ImageButton[5];
            ratingStars[0] = findViewById(R.id.ratingStar1);
            ratingStars[1] = findViewById(R.id.ratingStar2);
            ratingStars[2] = findViewById(R.id.ratingStar3);
            ratingStars[3] = findViewById(R.id.ratingStar4);
            ratingStars[4] = findViewById(R.id.ratingStar5);
            for (int i = 0; i < ratingStars.length; i++) {
                ratingStars[i].setImageResource(i < ratingValue ? R.drawable.star_fill : R.drawable.star_empty);
                // Listeners get 1-based star numbers, 1 to 5, while the array index is 0-based.
                ratingStars[i].setOnClickListener(new StarClickListener(i + 1, 0, this));
            }
        } else {
            llRatingStars.setVisibility(View.GONE);
            tvMessageMonsterBody.setVisibility(View.VISIBLE);
            tvMessageMonsterTitle.setText(getResources().getString(R.string.message_monster_header));
            // Pre-selects the idea category when launched with this extra; the user can still pick
            // another option.
            if (intent.hasExtra("INTENT_ACTION_REQUEST_MORE_APPS")) {
                ((RadioButton) findViewById(R.id.rbIdea)).setChecked(true);
            }
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        // Runs on every resume, including the return from the email chooser, so the user can send
        // again and the spinner is gone.
        sending.set(false);
        pbActivityIndicator.setVisibility(View.GONE);
    }

    /**
     * Takes the activity as an argument instead of running on it. Empty text only focuses the
     * field and shows an error, and never touches the sending flag.
     */
    public static void sendFeedback(final MessageMonsterActivity messageMonsterActivity) {
        String text = messageMonsterActivity.etFeedback.getText().toString();
        if (text.isEmpty()) {
            messageMonsterActivity.etFeedback.requestFocus();
            messageMonsterActivity.etFeedback.setError(messageMonsterActivity.getResources().getString(R.string.please_write_something));
        } else if (!messageMonsterActivity.sending.getAndSet(true)) {
            final String subject;
            messageMonsterActivity.pbActivityIndicator.setVisibility(View.VISIBLE);
            if (messageMonsterActivity.isRating) {
                AnalyticsTracker.INSTANCE.trackEvent("message_monster_activity", "monster_dialog_rate", "user_has_rated", messageMonsterActivity.ratingValue);
                // The rated flag is stored as soon as the user sends, before any email app has
                // run; apply writes it in the background.
                AppPreferences.getInstance().getPreferences().edit().putBoolean("pref_monster_dialog_rated", true).apply();
                text = "Rating value: " + messageMonsterActivity.ratingValue + "\n" + text;
                subject = "Meteor - rating";
            } else {
                final int checkedId = messageMonsterActivity.rgFeedbackOptions.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked, which falls through
                // to the general feedback subject.
                subject = checkedId == R.id.rbBug ? "Meteor - bug"
                        : checkedId == R.id.rbImprove ? "Meteor - improvement"
                        : checkedId == R.id.rbIdea ? "Meteor - idea for feature"
                        : "Meteor - feedback";
            }
            if (!text.isEmpty()) {
                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
                final Intent chooserIntent = Intent.createChooser(intent, messageMonsterActivity.getString(R.string.email_chooser_title));
                // A null result means no activity can take the chooser, so nothing is started.
                if (chooserIntent.resolveActivity(messageMonsterActivity.getPackageManager()) != null) {
                    // Request code 100 is matched in onActivityResult.
                    messageMonsterActivity.startActivityForResult(chooserIntent, 100);
                } else {
                    Toast.makeText(messageMonsterActivity, messageMonsterActivity.getString(R.string.no_email_app_installed), Toast.LENGTH_LONG).show();
                    // Nothing is sending: the user may tap send again.
                    messageMonsterActivity.pbActivityIndicator.setVisibility(View.GONE);
                    messageMonsterActivity.sending.set(false);
                }
            }
        }
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code counts, so the thanks also shows when the user backs out of the email
        // app.
        if (requestCode == 100) {
            final RelativeLayout relativeLayout = findViewById(R.id.activity_message_monster);
            final String message = getString(R.string.thanks_for_feedback);
            // Falls back to a Toast when the root view is not found.
            if (relativeLayout != null) {
                Snackbar.make(relativeLayout, message, Snackbar.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }
}
