/*
 * Shows the protocol screen and turns its three views into actions. Back and enter each send an
 * empty message to the static mainHandler that newInstance sets, and the dial text starts a call
 * intent. The click listeners are attached in onResume, once onCreateView has built the view, and
 * are set again on every resume.
 */
package com.briterix.musicbox.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.briterix.musicbox.R;

public class FragProtocol extends Fragment implements View.OnClickListener {
	public static FragProtocol newInstance(Handler mHandler){
    	FragProtocol frgContent = new FragProtocol();
        // Static, so the most recent newInstance call decides where every instance sends its
        // messages.
        mainHandler = mHandler;
    	return frgContent;
    }
    private static Handler mainHandler;
    
    @Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imbBack:
			mainHandler.sendEmptyMessage(28704);
			break;
		case R.id.txvDial:
			// ACTION_CALL places the call without showing the dialer, and it needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:5550123"));
			this.getActivity().startActivity(intent);
			break;
			case R.id.btnEnter:
				mainHandler.sendEmptyMessage(28696);
				break; 
		default:
			break;
		}
	}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.frg_protocol, null);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// 协议
    	getView().findViewById(R.id.btnEnter).setOnClickListener(this);
		getView().findViewById(R.id.imbBack).setOnClickListener(this);
		getView().findViewById(R.id.txvDial).setOnClickListener(this);
    }
    

}
