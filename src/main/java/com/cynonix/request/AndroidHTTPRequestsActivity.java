/*
 * Reads a server host passed by the launching activity, makes a bare TextView the whole screen,
 * and fetches a page from that host on a background thread. onCreate stores the host in msg before
 * it starts RequestTask. doInBackground reads msg to build the URL and returns the body text.
 * onPostExecute then runs on the UI thread, puts that text on screen and logs whether it contains
 * "TEST". The body is shown only when the server answers 200; otherwise the empty string is shown.
 */
package com.cynonix.request;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.example.firstapp.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AndroidHTTPRequestsActivity extends Activity {
	
	// declare the textview LABEL for updates
	TextView text;	
	Intent intent = getIntent(); // gets the previously created intent
	String msg = "";  // will store the message from previous activity
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        text = new TextView(this);
        // The second setContentView replaces the inflated layout with this TextView, which is the
        // only view that onPostExecute later fills.
        setContentView(text);
        
        // Capture the message from the previous activity
        // the message extra can be retreived only after the current context to be set
        Intent intent = getIntent();
		msg = intent.getStringExtra("com.example.myfirstapp.MESSAGE");
		
		//test if message is sent properly
		Log.d("Message ", msg); // name of the variable + what is the actual value
        // doInBackground does not read the argument array; the URL comes from msg, so msg must
        // already be set when this runs.
        new RequestTask().execute(new String[] {"getMessage"});
    }

    public class RequestTask extends AsyncTask<String, Void, String> 
    {
    	@Override
        protected String doInBackground(String... uri) {
            HttpClient httpClient = new DefaultHttpClient();
            
            List <NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            nameValuePairs.add( new BasicNameValuePair("email", "user@gmail.com") );
            nameValuePairs.add( new BasicNameValuePair("message", "Hi, trying Android HTTP post!") );        
            
            // msg is the outer activity's field, read on the worker thread after onCreate has
            // assigned it.
            HttpGet get = new HttpGet("http://" + msg + "/test2.php");
            
            // response variable
            String responseStr = "";
            
            try {
                HttpResponse response = httpClient.execute(get);
            	StatusLine statusLine = response.getStatusLine();
            	if(statusLine.getStatusCode() == HttpStatus.SC_OK) {
            		
            		// The whole entity is read into memory and decoded as UTF-8; any status other
            		// than 200 leaves responseStr as the empty string.
            		byte[] resBytes = EntityUtils.toByteArray(response.getEntity());
            		responseStr = new String(resBytes, "UTF-8");
            	
            	}
            	
            	Log.d("After call, response: ", responseStr);
            	
            } catch (ClientProtocolException e) {
            	Log.d("Exception: ", "Yup");
                e.printStackTrace();
            } catch (IOException e) {
            	Log.d("Exception: ", "Yup");
                e.printStackTrace();
            }
            // Runs after both the success path and the caught exceptions, so connections are
            // released and an empty string is returned when the call fails.
            httpClient.getConnectionManager().shutdown();

            return responseStr;
        }
    
    	
        @Override
        protected void onPostExecute(String response) {
        	Log.d("Post execute: ", "In the post-execute method");
            text.setText(response); //load server response to the textview LABEL
            
            // Logs OK only when the body holds the exact, case-sensitive substring TEST, so an
            // empty body from a failed call logs NOT OK.
            if((response != null) && (response.contains("TEST"))) // check if response is not null
            	Log.d("Post execute: ", "OK");
            else
            	Log.d("Post execute: ", "NOT OK");
        }
    }
    
}
