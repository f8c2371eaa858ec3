/*
 * Shows the data-collection consent screen. onCreate connects a ConsentController to the
 * preferences, the API client and the shared AsyncTask thread pool. It logs that the agreement was
 * shown and renders the consent and privacy texts as clickable HTML. Before parsing, the settings
 * mention in the consent text is rewritten into an internal link, and both texts share one
 * ComponentWrapper click handler.
 */
package meteor.test.and.grade.internet.connection.speed.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.concurrent.Executor;

import meteor.test.and.grade.internet.connection.speed.R;

import unnamed.AgreementClickListener;
import unnamed.AnalyticsTracker;
import unnamed.ApiClient;
import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.ComponentWrapper;
import unnamed.ConsentController;
import unnamed.InsetsPadding;
import unnamed.PermissionUtils;
import unnamed.ServiceLocator;
import unnamed.StringHelper;
import unnamed.TaskState;

public class AgreementActivity extends BaseActivity {
    public static final int INITIAL_STATE = 0;
    public ConsentController consentController;
    public Button agreeButton;
    public ProgressBar loadingProgressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the inflated layout already uses
        // this theme.
        PermissionUtils.applyTheme(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agreement);

        AppPreferences pref = AppPreferences.getInstance();
        ApiClient api = ServiceLocator.get(ApiClient.class);
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

        // The three services are stored in order: preferences first, the API client second, the
        // executor third.
        TaskState services = new TaskState(4);
        services.first = pref;
        services.second = api;
        services.third = executor;

        AnalyticsTracker tracker = AnalyticsTracker.INSTANCE;
        ConsentController controller = new ConsentController();
        // The controller starts as not completed and holds this activity, the services bundle and
        // the tracker used for its events.
        controller.completed = false;
        controller.activity = this;
        controller.services = services;
        controller.tracker = tracker;
        this.consentController = controller;

        loadingProgressBar = findViewById(R.id.loadingProgress);

        agreeButton = findViewById(R.id.buttonAgree);
        // Both buttons use AgreementClickListener, told apart by the second argument: 0 for agree,
        // 1 for dismiss.
        agreeButton.setOnClickListener(new AgreementClickListener(this, 0));

        View view = findViewById(R.id.agreement_root_view);
        InsetsPadding.apply(view);

        findViewById(R.id.dismissButton).setOnClickListener(new AgreementClickListener(this, 1));

        // Logged on every onCreate, so a recreated activity, such as after rotation, logs the
        // event again.
        consentController.logEvent("agreement_shown");

        TextView textView = findViewById(R.id.descriptionAgreement);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        ComponentWrapper clickListener =
                new ComponentWrapper(this, 4);

        String consentMessage = getResources().getString(R.string.gdpr_content);
        // Lower-cased so the contains test ignores case; the replacement inserts this lower-cased
        // text, so "Settings" in the message shows as "settings" inside the link.
        String settingsText = getResources().getString(R.string.on_first_start_message_settings_span).toLowerCase();
        // Turn the settings mention into an internal link, whatever its case
        if (consentMessage.toLowerCase().contains(settingsText)) {
            // The (?i) prefix makes replaceAll match every occurrence whatever its case; the href
            // names the settings activity under the internal: scheme.
            consentMessage = consentMessage.replaceAll(StringHelper.concat("(?i)", settingsText),
                    "<a href=\"internal:meteor.test.and.grade.internet.connection.speed.activities.SettingsDataCollectionActivity\">" + settingsText + "</a>");
        }
        // Flag 0 is Html.FROM_HTML_MODE_LEGACY; the parsed spans then pass through
        // PermissionUtils.linkify with the shared handler.
        Spanned parsedHtml = Html.fromHtml(consentMessage, 0);
        textView.setText(PermissionUtils.linkify(parsedHtml, clickListener));

        TextView privacyPolicyText = findViewById(R.id.privacyPolicyText);
        privacyPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
        String privacyPolicyHtml = getResources().getString(R.string.gdpr_privacy_policy_text);
        // The privacy text is parsed the same way, without the settings rewrite.
        Spanned privacyPolicyParsed = Html.fromHtml(privacyPolicyHtml, 0);
        privacyPolicyText.setText(PermissionUtils.linkify(privacyPolicyParsed, clickListener));
    }

}
