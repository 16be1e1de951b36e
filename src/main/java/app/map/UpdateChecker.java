/*
 * Checks for app updates and shows a blocking update prompt, keeping the update client, the open
 * dialog and the throttle time in static fields shared by all activities. checkForUpdates gets a
 * lazily built client, requests update info and attaches a ResolutionHandler, which receives the
 * result through the task's listener list. showUpdateDialog replaces any earlier dialog, and
 * openStoreListing opens the store page through the market scheme and falls back to the store's
 * web address.
 */
package app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

/**
 * lastCheckMillis starts at -20000 so the first check passes the throttle even soon after boot:
 * with elapsedRealtime at 5000, 5000 - (-20000) = 25000, which is at least 20000. Setting
 * forceCheck to true skips the throttle for every later call.
 */
public abstract class UpdateChecker { public static appupdate.UpdateManager client; public static AlertDialog dialog; public static long lastCheckMillis=-20_000L; public static boolean forceCheck=false;
    // Checks run at most once every 20 seconds unless forced.
    public static void checkForUpdates(Activity a,String lang,boolean force){ if(a.isFinishing()||a.isDestroyed())return; long now=SystemClock.elapsedRealtime(); if(!force&&!forceCheck&&now-lastCheckMillis<20_000L)return; lastCheckMillis=now; try{ appupdate.UpdateManager c=obtainClient(a); tasks.Task task=c.requestUpdateInfo(); ResolutionHandler handler=new ResolutionHandler(a,c,lang); task.listeners.add(new tasks.TaskListener(tasks.TaskExecutors.mainExecutor,handler)); task.flushListeners(); }catch(Throwable ignored){}} public static void openStoreListing(Activity a){ String pkg=a.getPackageName(); try{Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id="+pkg));i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);a.startActivity(i);}catch(Throwable e1){try{Intent i=new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id="+pkg));i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);a.startActivity(i);}catch(Throwable ignored){}}} public static void showUpdateDialog(final Activity a,final String lang){
    // Returns early because a dialog cannot be shown on an activity that is finishing or already
    // destroyed.
    if(a.isFinishing()||a.isDestroyed())return;
        // Any earlier dialog is dismissed first so the static field holds only one. Both cancel
        // flags are off, so the user must press update or exit.
        dismissDialog(); dialog=new AlertDialog.Builder(a).setTitle(Translations.translate(lang,"upd_title")).setMessage(Translations.translate(lang,"upd_msg")).setCancelable(false).setPositiveButton(Translations.translate(lang,"upd_btn"),new DialogClickListener(a,lang,1)).setNegativeButton(Translations.translate(lang,"upd_exit"),new ChoiceClickListener(0,a)).create(); dialog.setCanceledOnTouchOutside(false); dialog.show();
    }
    /**
     * Errors from dismiss, such as a window that is already gone, are swallowed, and the reference
     * is always cleared.
     */
    public static void dismissDialog(){ if(dialog!=null){ try{dialog.dismiss();}catch(Throwable ignored){} dialog=null; } }
    /**
     * The component is built only once, under a lock on the holder class, from the application
     * context so it does not hold the activity. If the nested getApplicationContext returns null,
     * the first application context is used instead.
     */
    public static appupdate.UpdateManager obtainClient(Activity a){ if(client==null){ Context applicationContext=a.getApplicationContext(); appupdate.UpdateComponent component; synchronized(appupdate.UpdateComponentHolder.class){ if(appupdate.UpdateComponentHolder.component==null){ Context appContext; appupdate.UpdateComponentHolder.component=new appupdate.UpdateComponent(new appcontext.ContextModule((appContext=applicationContext.getApplicationContext())!=null?appContext:applicationContext)); } component=appupdate.UpdateComponentHolder.component; } client=(appupdate.UpdateManager)component.managerProvider.get(); } return client; }
    public static final String OWNERSHIP_ID="xx.yy", OWNERSHIP_BRAND="samplebrand", OWNERSHIP_EMAIL="contact@samplebrand.example", OWNERSHIP_WEB="https://www.samplebrand.example", OWNERSHIP_B64="T1dORVI9a2EuYWJ8QlJBTkQ9YXJjYW5leHByb3xFTUFJTD1hcmNhbmV4cHJvQGdtYWlsLmNvbXxXRUI9aHR0cHM6Ly93d3cuYXJjYW5leHByby5zcGFjZXxDT1BZUklHSFQ9QWxsIFJpZ2h0cyBSZXNlcnZlZCB0byBhcmNhbmV4cHJvIChrYS5hYik=", OWNERSHIP_XOR="150d141f0867313b743b382618081b141e673b28393b343f222a2835261f171b1316673b28393b343f222a28351a3d373b333674393537260d1f1867322e2e2a296075752d2d2d743b28393b343f222a283574292a3b393f2619150a0308131d120e671b36367a08333d322e297a083f293f282c3f3e7a2e357a3b28393b343f222a28357a72313b743b3873", OWNERSHIP_SHA256="b264c52cfcc60b7e29c468866eab99431eade0ade268b7f05ef407a4b09a698f";
}
