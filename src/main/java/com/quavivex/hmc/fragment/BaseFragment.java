/*
 * Shared base for the app's fragments: it reaches the hosting activity as a BaseActivity and its
 * KApplication, sets TAG to the concrete subclass's simple name in onCreate, and gives empty
 * DataServiceListener hooks for subclasses to override.
 */
package com.quavivex.hmc.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.quavivex.hmc.activty.base.BaseActivity;
import com.quavivex.hmc.client.KApplication;
import com.quavivex.hmc.http.DataServiceListener;

import org.apache.http.client.methods.HttpRequestBase;

public abstract class BaseFragment extends Fragment implements DataServiceListener{
	protected final int MESSAGE_BASE = 1000;

	protected String TAG = null;

    public BaseActivity getBaseActivity()
    {
    	return (BaseActivity) getActivity();
    }
    public KApplication getApp(){
    	// Returns null instead of throwing when the fragment is detached or the host is not a
    	// BaseActivity, because any exception is swallowed.
    	KApplication application = null;
    	try {
			if (getBaseActivity().getApp() != null) {

				application = getBaseActivity().getApp();
			}
		} catch (Exception e) {
		}
		
		return application;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TAG = getClass().getSimpleName();

	}
	
	@Override
	public void sendMessage(Message msg) {

	}
	@Override
	public void setHttpHeader(HttpRequestBase httpRequest) {

	}
}
