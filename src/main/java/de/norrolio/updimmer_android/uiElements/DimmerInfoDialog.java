/*
 * Shows the name, serial number, software version and a caller-given status of the device held by
 * the DeviceData singleton, either as a popup dialog or as an embedded fragment view. newInstance
 * copies the device values into the fragment arguments when the fragment is created, so later
 * changes to DeviceData are not shown by an existing instance. Both display paths go through
 * buildView, which fills the text views from those arguments. onCreateDialog then also makes the
 * name header and OK button visible and wires the button to dismiss the dialog.
 */
package de.norrolio.updimmer_android.uiElements;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.norrolio.nfclib.DataModel.DeviceData;
import de.norrolio.updimmer_android.R;

public class DimmerInfoDialog extends AppCompatDialogFragment {
   /**
    * Boolean argument that onCreateView reads to choose between dialog display and an embedded
    * fragment view.
    */
   private static final String ARGUMENT_DIALOG_MODE = "dialog_mode";
   private static final String ARGUMENT_DIMMER_NAME = "dimmer_name";
   private static final String ARGUMENT_DIMMER_SERIAL = "dimmer_serial";
   private static final String ARGUMENT_DIMMER_VERSION = "dimmer_version";
   private static final String ARGUMENT_DIMMER_STATUS = "dimmer_status";

   private TextView mNameText;
   private Button mButtonPanel;
   private AlertDialog mDialog;

   public static DimmerInfoDialog newInstance(String status, boolean showAsDialog) {
      Bundle arguments = new Bundle();

      // The device values are read once, here. A serial number of 0, or a version of 0.0, is
      // stored as "demo" instead of a number.
      long serialNumber = DeviceData.getInstance().getSerialNumber();
      int softwareVersionMain = DeviceData.getInstance().getSoftwareVersionMain();
      int softwareVersionSub = DeviceData.getInstance().getSoftwareVersionSub();


      arguments.putString(ARGUMENT_DIMMER_NAME, DeviceData.getInstance().getDeviceName());
      if (serialNumber == 0) {
         arguments.putString(ARGUMENT_DIMMER_SERIAL, "demo");
      } else {
         arguments.putString(ARGUMENT_DIMMER_SERIAL, String.valueOf(serialNumber));
      }
      if (softwareVersionMain == 0 && softwareVersionSub == 0) {
         arguments.putString(ARGUMENT_DIMMER_VERSION, "demo");
      } else {
         // Joins main and sub version with a dot; for example, main 2 and sub 15 give "2.15".
         String softwareVersion = String.valueOf(softwareVersionMain);
         softwareVersion = softwareVersion + ".";
         softwareVersion = softwareVersion + String.valueOf(softwareVersionSub);
         arguments.putString(ARGUMENT_DIMMER_VERSION, softwareVersion);
      }
      arguments.putString(ARGUMENT_DIMMER_STATUS, status);
      arguments.putBoolean(ARGUMENT_DIALOG_MODE, showAsDialog);

      DimmerInfoDialog dialog = new DimmerInfoDialog();
      dialog.setArguments(arguments);
      return dialog;
   }

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
      // In dialog mode the default fragment view is returned and the content comes from
      // onCreateDialog. Otherwise the info layout built by buildView becomes the fragment's own
      // view.
      return getArguments().getBoolean(ARGUMENT_DIALOG_MODE) ? super.onCreateView(inflater, container, savedInstanceState) : buildView();
   }

   /**
    * Inflates the info layout and copies each argument into its text view; a null or empty value
    * leaves the layout's own text. It also stores the name header and OK button in fields, which
    * onCreateDialog depends on.
    */
   private View buildView() {
      View v = getActivity().getLayoutInflater().inflate(R.layout.dialog_dimmer_info, null);
      Bundle args = getArguments();

      mNameText = (TextView) v.findViewById(R.id.dimmer_info_name_header);
      TextView mSerialText = (TextView) v.findViewById(R.id.dimmer_info_serial_data);
      TextView mVersionText = (TextView) v.findViewById(R.id.dimmer_info_version_data);
      TextView mStatusText = (TextView) v.findViewById(R.id.dimmer_info_status_data);
      mButtonPanel = (Button) v.findViewById(R.id.dialog_button_ok);

      String name = args.getString(ARGUMENT_DIMMER_NAME);
      if (name != null && !name.isEmpty()) {
         mNameText.setText(name);
      }

      String serial = args.getString(ARGUMENT_DIMMER_SERIAL);
      if (serial != null && !serial.isEmpty()) {
         mSerialText.setText(serial);
      }

      String version = args.getString(ARGUMENT_DIMMER_VERSION);
      if (version != null && !version.isEmpty()) {
         mVersionText.setText(version);
      }

      String status = args.getString(ARGUMENT_DIMMER_STATUS);
      if (status != null && !status.isEmpty()) {
         mStatusText.setText(status);
      }

      return v;
   }


   @NonNull
   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // buildView must run first, because it assigns mNameText and mButtonPanel, which are used on
      // the next lines.
      View v = buildView();
      mNameText.setVisibility(View.VISIBLE);
      mButtonPanel.setVisibility(View.VISIBLE);
      mButtonPanel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mDialog.dismiss();
         }
      });

      // The dialog is kept in mDialog so that the OK listener can dismiss it.
      mDialog = new AlertDialog.Builder(getActivity()).setView(v).create();
      mDialog.setCanceledOnTouchOutside(true);
      mDialog.setCancelable(true);
      return mDialog;
   }
}
