/*
 * Thin wrappers that build and show AlertDialogs and Toasts; the dialog methods return the shown
 * dialog so callers can dismiss it, and the toasts use the AppKeys context rather than an
 * Activity.
 */
package com.selverel.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

public class DialogUtils
{
    public static AlertDialog showOk(Context context, String str)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        
        alert.setMessage(str);

        // A null listener means the button only dismisses the dialog.
        alert.setPositiveButton("Ok", null);
        
        return alert.show();
    }
    
    public static AlertDialog showAlert(Context context, String text, String positive, String negative, DialogInterface.OnClickListener clickHandler)
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        
        alert.setMessage(text);

        alert.setPositiveButton(positive, clickHandler);
        // Only the positive button runs clickHandler; the negative one just dismisses.
        alert.setNegativeButton(negative, null);
        
        return alert.show();
    }
    
    public static void makeToast(String text)
    {
        boolean longLength = false;
        // Text longer than 30 characters gets LENGTH_LONG, so 31 characters shows long and 30
        // shows short.
        if (text.length() > 30)
            longLength = true;
        
        makeToast(text, longLength);
    }
    
    public static void makeToast(String text, boolean longLength)
    {
        int length = Toast.LENGTH_SHORT;
        if (longLength)
            length = Toast.LENGTH_LONG;
        
        final Toast toast = Toast.makeText(AppKeys.getContext(), text, length);
        toast.show();
    }
}
