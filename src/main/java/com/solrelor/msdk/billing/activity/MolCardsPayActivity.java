/*
 * Lets the logged-in user pay with a prepaid card: each of four card handlers stores a channel
 * string, shows that card's image and text, and opens a reusable dialog for serial and pin entry.
 * Confirm checks the input, hides the dialog, shows a progress spinner and sends a
 * MolCardPayProcessRequest built from the logged-in identity, the global config and the
 * MolCardPayParams read from the launching Intent. On code 121 the result goes to the pay callback
 * held by the activity context and a success dialog offers to finish; on any other code the server
 * message is shown and the activity stays open. Back asks for confirmation, then reports 123 to
 * that same callback and finishes.
 */
package com.solrelor.msdk.billing.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrelor.msdk.billing.api.MolCardPayProcessRequest;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayParams;
import com.solrelor.msdk.billing.models.molcardpay.MolCardPayResult;
import com.solrelor.msdk.framework.WorkContext;
import com.solrelor.msdk.framework.configs.GlobelConfig;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.core.IWorkContext;
import com.solrelor.msdk.framework.security.IIdentity;
import com.solrelor.msdk.framework.ui.MessageBox;
import com.solrelor.msdk.framework.ui.TDBaseActivity;
import com.solrelor.msdk.framework.utility.StringUtils;

public class MolCardsPayActivity extends TDBaseActivity {

    private static final String TAG = "MolCardsPayActivity_Tag";
    /**
     * Built once in initView and only shown or hidden after that, so the field references into its
     * layout stay valid; it is dismissed in onDestroy.
     */
    private Dialog molCardsPayDialog;
    private EditText txtSerialNo;
    private EditText txtPinNo;
    private ImageView imgCard;
    private TextView txtCardDescption;
    private TextView txtLoggedAccont;
    /**
     * Replaced on each confirm; the response callback and onDestroy both dismiss it.
     */
    private ProgressDialog loadingProgress;
    private MolCardPayParams payParams;
    /**
     * Channel string set by the card handlers; it is sent as mol_channel and decides in
     * onCardSelected whether the serial field is shown. It is null until a card is picked.
     */
    private String CurrentCardType;
    /**
     * Sent as card_type on every request from this screen.
     */
    private final String NORMAL = "normal";
    private final String MONTHLY = "monthly";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The pay layout is inflated into a td_blank wrapper, which becomes the content view; all
        // resources are resolved by name at runtime through getResourseIdByName.
        View viewWraper = getLayoutInflater().inflate(getResourseIdByName("layout", "td_blank"), null);
        getLayoutInflater().inflate(getResourseIdByName("layout", "td_activity_pay_molcards"), (ViewGroup) viewWraper);
        setContentView(viewWraper);

        setWidthResponsedEnable(false);
        // Must run after setContentView, because it looks up txtLoggedAccont in the content view.
        initView();
        // Launchers must put a MolCardPayParams under EXTRA_KEY, since confirm reads the area id
        // and origin from it.
        initPayParams();
    }

    private void initView() {
        //Account View
        txtLoggedAccont = (TextView) findViewById(getResourseIdByName("id", "txtLoggedAccont"));
        txtLoggedAccont.setText(getLoggedAccount().getDisplayName());

        //CardsPay Dialog
        molCardsPayDialog = new Dialog(this, getResourseIdByName("style", "td_dialog_style"));
        // The dialog content is also inflated into a td_blank wrapper, like the activity layout.
        molCardsPayDialog.setContentView(
                getLayoutInflater().inflate(getResourseIdByName("layout", "td_dialog_pay_molcards"),
                        (ViewGroup) getLayoutInflater().inflate(getResourseIdByName("layout", "td_blank"), null)
                )
        );
        setDialogWidthResponsed(molCardsPayDialog);
        // These views live in the dialog layout, so they are looked up on the dialog rather than
        // on the activity.
        imgCard = (ImageView) molCardsPayDialog.findViewById(getResourseIdByName("id", "imgCard"));
        txtCardDescption = (TextView) molCardsPayDialog.findViewById(getResourseIdByName("id", "txtCardDescption"));
        txtSerialNo = (EditText) molCardsPayDialog.findViewById(getResourseIdByName("id", "txtSerialNo"));
        txtPinNo = (EditText) molCardsPayDialog.findViewById(getResourseIdByName("id", "txtPinNo"));

        //Set confirm listener
        ((Button) molCardsPayDialog.findViewById(getResourseIdByName("id", "btnConfirm"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String serialNo = txtSerialNo.getText().toString();
                String pinNo = txtPinNo.getText().toString();

                // The serial is required only for molpoint, the one channel for which
                // onCardSelected shows the serial field; the pin is always required. For example
                // truemoney with an empty serial and pin "123" goes straight to the request.
                if (CurrentCardType == "molpoint" && StringUtils.isEmpty(serialNo)) {
                    MessageBox.show(MolCardsPayActivity.this, "Please input serial.");
                } else if (StringUtils.isEmpty(pinNo)) {
                    MessageBox.show(MolCardsPayActivity.this, "Please input pin.");
                } else {
                    //prepare request
                    IWorkContext workContext = getWorkContext();
                    // Hidden, not dismissed, so the next card selection can show the same dialog
                    // again.
                    molCardsPayDialog.hide();

                    // Kept in a field so the response callback and onDestroy can dismiss it.
                    loadingProgress = ProgressDialog.show(MolCardsPayActivity.this,
                            null,
                            "Place order...");
                    IIdentity loggedIdentity = workContext.getLoggedAccount();
                    GlobelConfig config = workContext.getConfig();

                    MolCardPayProcessRequest.MolCardPayRequestParams params = new MolCardPayProcessRequest.MolCardPayRequestParams();
                    params.UserID = loggedIdentity.getName();
                    params.MolChannel = CurrentCardType;
                    params.CardType = NORMAL;
                    params.AreaID = payParams.getAreaId();
                    params.GameID = config.getGameId();
                    params.SerialNO = serialNo;
                    params.PinNO = pinNo;

                    MolCardPayProcessRequest.MolCardPayRequestExt ext = new MolCardPayProcessRequest.MolCardPayRequestExt();
                    // Empty product code, bill number and sign with a count of "1"; the request
                    // joins these fields into the pipe-separated ext1 value.
                    ext.prod_code = "";
                    ext.prod_cnt = "1";
                    ext.app_channel = WorkContext.getInstance().getChannelId();
                    ext.bill_no = "";
                    ext.sign = "";
                    ext.origin = payParams.getOrigin();

                    // The request posts from its own constructor, so the new object is not kept.
                    new MolCardPayProcessRequest(params, ext, new IResponse<MolCardPayResult>() {
                        @Override
                        public void onResponse(int code, String message, MolCardPayResult result) {
                            // Dismissed first so the spinner goes away whatever the outcome.
                            loadingProgress.dismiss();

                            // 121 is the code MolCardPayProcessRequest sends when ret_code is 0;
                            // otherwise it sends 122 with the server's ret_msg, which may be null.
                            if (code != 121) {
                                MessageBox.show(MolCardsPayActivity.this, message);
                            } else {
                                // The callback is read from the activity context at response time
                                // and may be absent; the success dialog is shown either way.
                                IResponse<MolCardPayResult> tryPayResponse = getActivityContext().getTryMolCardPayResponse();
                                if (tryPayResponse != null) {
                                    tryPayResponse.onResponse(121, null, result);
                                }

                                ShowPaySuccessResult();
                            }
                        }
                    });
                }
            }
        });

        //set cancel listener
        ((Button) molCardsPayDialog.findViewById(getResourseIdByName("id", "btnCancel"))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the entry dialog; nothing is reported, and the user can pick a card
                // again.
                molCardsPayDialog.hide();
            }
        });
    }

    private void initPayParams() {
        Intent intent = getIntent();
        // Without the extra, payParams stays null.
        if (intent != null && intent.hasExtra(MolCardPayParams.EXTRA_KEY)) {
            this.payParams = (MolCardPayParams) intent.getSerializableExtra(MolCardPayParams.EXTRA_KEY);
        }
    }

    /**
     * Reports 123 with a null message and result to the same callback that receives 121 on
     * success.
     */
    private void onPayCancelled() {
        IResponse<MolCardPayResult> tryMolCardPayResponse = getActivityContext().getTryMolCardPayResponse();
        if (tryMolCardPayResponse != null) {
            tryMolCardPayResponse.onResponse(123, null, null);
        }
    }

    /**
     * Public with a View parameter so a layout onClick can call it; onBackPressed passes null. The
     * negative button has no listener, so it only closes the alert and leaves payment open.
     */
    public void onBack(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(getResourseIdByName("string", "td_pay_dialog_tip_text")));
        builder.setMessage(getString(getResourseIdByName("string", "td_pay_dialog_give_up_payment_text")));
        builder.setPositiveButton(getString(getResourseIdByName("string", "td_confirm_button")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onPayCancelled();
                finish();
            }
        });
        builder.setNegativeButton(getString(getResourseIdByName("string", "td_cancel_button")), null);
        builder.show();
    }

    /**
     * Success has already been reported to the callback before this runs, so the button only
     * finishes the activity.
     */
    private void ShowPaySuccessResult() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(getResourseIdByName("string", "td_pay_dialog_tip_text")));
        builder.setMessage(getString(getResourseIdByName("string", "td_pay_dialog_pay_success_text")));
        builder.setPositiveButton(getString(getResourseIdByName("string", "td_pay_dialog_return_game_text")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });

        builder.show();
    }

    @Override
    public void onBackPressed() {
        // Routes the Back key through the give-up confirmation instead of finishing directly.
        onBack(null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When re-delivered with FLAG_ACTIVITY_CLEAR_TOP, this instance finishes itself; super is
        // still called afterwards.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            finish();
        }

        super.onNewIntent(intent);
    }

    /**
     * Public with a View parameter so the layout can wire it as an onClick handler; the other
     * three card handlers follow the same pattern with their own channel string, image and text.
     */
    public void on12CallCardSelected(View view) {
        CurrentCardType = "12call";
        imgCard.setImageResource(getResourseIdByName("drawable", "td_icon_mol_card_12call"));
        txtCardDescption.setText(getResourseIdByName("string", "td_pay_molcards_12call_desc_text"));
        onCardSelected();
    }

    public void onTrueMoneyCardSelected(View view) {
        CurrentCardType = "truemoney";
        imgCard.setImageResource(getResourseIdByName("drawable", "td_icon_mol_card_truemoney"));
        txtCardDescption.setText(getResourseIdByName("string", "td_pay_molcards_truemoney_desc_text"));
        onCardSelected();
    }

    public void onHappyCardSelected(View view) {
        CurrentCardType = "dtachappy";
        imgCard.setImageResource(getResourseIdByName("drawable", "td_icon_mol_card_happy"));
        txtCardDescption.setText(getResourseIdByName("string", "td_pay_molcards_happy_desc_text"));
        onCardSelected();
    }

    public void onPointsCardSelected(View view) {
        CurrentCardType = "molpoint";
        imgCard.setImageResource(getResourseIdByName("drawable", "td_icon_mol_card_points"));
        txtCardDescption.setText(getResourseIdByName("string", "td_pay_molcards_points_desc_text"));
        onCardSelected();
    }

    /**
     * Channels not listed leave the serial field's visibility as it was. Both fields are then
     * cleared so entries from a previous card do not carry over, and the dialog is shown.
     */
    private void onCardSelected() {
        switch (CurrentCardType) {
            case "12call":
            case "dtachappy":
            case "truemoney":
                txtSerialNo.setVisibility(View.GONE);
                break;
            case "molpoint":
                txtSerialNo.setVisibility(View.VISIBLE);
                break;


        }

        txtSerialNo.setText("");
        txtPinNo.setText("");
        molCardsPayDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Open dialogs are dismissed before super.onDestroy so no dialog window outlives the
        // activity.
        if (loadingProgress != null) {
            loadingProgress.dismiss();
        }
        if (molCardsPayDialog != null) {
            molCardsPayDialog.dismiss();
        }

        super.onDestroy();
    }
}
