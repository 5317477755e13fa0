/*
 * Shows a panel for a music source that plays through another app: the app's icon, a description
 * and a button that opens the app. The source comes from the constructor, then from the arguments
 * bundle, and otherwise from a default named after the local device. The button first starts an
 * A2DP connection when a connected speaker with a known model exists. Without waiting for that
 * result, it launches the source's package if installed, or opens its store details page if not.
 */
package com.samsung.roomspeaker.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.roomspeaker.common.MultiRoomUtil;
import com.samsung.roomspeaker.common.bluetooth.A2dpConnectHelper;
import com.samsung.roomspeaker.common.log.Logger;
import com.samsung.roomspeaker.common.speaker.model.SpeakerInfo;
import com.samsung.roomspeaker.common.speaker.model.SpeakerList;
import com.samsung.roomspeaker3.R;

import java.util.List;

public class BtSourceFragment extends Fragment {
    public static final String TAG = "BTSourceFragment";
    /**
     * Filled in by the constructor or in onCreateView, and read by the button's listener, so it is
     * non-null once the view exists.
     */
    private MusicSource source;


    /**
     * Framework constructor. A fragment the system re-creates takes its source back from the
     * arguments in onCreateView; without one, source is filled with the local-device default there.
     */
    public BtSourceFragment() {
    }

    public BtSourceFragment(MusicSource source) {
        this.source = source;
        Bundle args = new Bundle();
        args.putParcelable("source", source);
        setArguments(args);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Logger.debug(TAG, "onCreateView()");

        View view = inflater.inflate(R.layout.btsource_layout, container, false);
        ImageView appIcon = (ImageView) view.findViewById(R.id.app_icon);

        // The field wins over the arguments, so an instance built with the source constructor
        // skips the bundle.
        if(source == null && getArguments() != null) {
            source = getArguments().getParcelable("source");
        }
        // Default when nothing was supplied: named for a phone when the app mode is 0 and for a
        // tablet otherwise, with type 2.
        if(source == null) {
            source = new MusicSource(MultiRoomUtil.getAppMode() ==
                    0 ? getActivity().getString(R.string.myphone) :
                    getActivity().getString(R.string.mytablet), 2);
        }

        // Tries the icon from MusicSourceUtils first, scaled to fill the view. Otherwise it falls
        // back to the installed application's icon, centered.
        Drawable icon = MusicSourceUtils.getSourceBrowserIcon(getActivity(), source.getPackageName());
        if(icon != null) {
            appIcon.setImageDrawable(icon);
            appIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            // getApplicationIcon throws when the package is not installed. The exception is
            // swallowed, and the layout's own image stays.
            try {
                appIcon.setImageDrawable(getActivity().getPackageManager().getApplicationIcon(source.getPackageName()));
                appIcon.setScaleType(ImageView.ScaleType.CENTER);
            } catch(Exception e) {
                // No app exists in current devices.
            }
        }

        TextView detailTextView = (TextView) view.findViewById(R.id.text_details);
        detailTextView.setText(String.format(getContext().getString(R.string.other_app_details),  source.getName()));
        Button openAppBtn = ((Button) view.findViewById(R.id.go_to_apps_btn));
        openAppBtn.setText(String.format(getContext().getString(R.string.other_app_btn), source.getName()));
        openAppBtn.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchSourceApp(source.getPackageName());
            }
        });

        return view;
    }

    /**
     * The Bluetooth connection and the app launch run independently. The connect outcome only
     * reaches the log, and the launch below happens at once regardless of it.
     */
    private void launchSourceApp(String packageName) {
        Logger.debug(TAG, "run  : " + packageName);

        SpeakerInfo mConnectedSpeaker = SpeakerList.getInstance().getConnectedSpeaker();

        if(mConnectedSpeaker != null && mConnectedSpeaker.getDeviceModel() != null) {
            A2dpConnectHelper helper = new A2dpConnectHelper(MultiRoomUtil.getAppContext(), mConnectedSpeaker, new A2dpConnectHelper.ConnectionListener() {
                @Override
                public void onConnected() {
                    Logger.debug("BTAuto", "A2dp Connect Success");
                }

                @Override
                public void onConnectFailed() {
                    Logger.debug("BTAuto", "A2dp Connect try but failed");
                }
            });

            helper.connect();
        }

        // 1. check the app exists.
        PackageManager pm = getActivity().getPackageManager();
        // Scans every installed package for an exact name match; flag 0 asks for no extra package
        // details.
        List<PackageInfo> appList = pm.getInstalledPackages(0);
        boolean hasApp = false;
        for (PackageInfo packageInfo : appList) {
            if (packageInfo.packageName.equals(packageName)) {
                hasApp = true;
            }
        }

        // 2. if the app exists, run it.
        if (hasApp) {
            Logger.debug(TAG, "already installed : " + packageName);
            // 2-1. run the app.
            Intent startIntent = pm.getLaunchIntentForPackage(packageName);
            // An installed package without a launchable activity yields null. In that case nothing
            // starts, and only a log line is written.
            if (startIntent != null) {
                startActivity(startIntent);
            } else {
                Logger.debug(TAG, "no launch intent : " + packageName);
            }
        } else {
            // 3. if the app doesn't exist, go to google play store.
            Logger.debug(TAG, "not installed : " + packageName);
            // Not installed: opens the store's details page for the package through whatever app
            // handles the view intent.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(intent);
        }
    }
}
