package com.selsatra.heroported;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class StoreLauncher {

    private static void openMarket(Context context, String packageName, String marketName, String url) throws Exception{
        Intent intent = new Intent(Intent.ACTION_VIEW);
        ArrayList<String> marketList = new ArrayList<>();
        marketList.add(marketName);
        ArrayList<String> realList = filterInstalledPackages(context, marketList);

        Uri uri = Uri.parse("market://details?id=" + packageName);
        if (realList == null || realList.size() == 0){
            if (!TextUtils.isEmpty(url)){
                uri = Uri.parse(url);
            }
        }
        else {
            if (!TextUtils.isEmpty(marketName)) {
                intent.setPackage(marketName);
            }
        }
        intent.setData(uri);
        // NEW_TASK is added because the Context passed in need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void openBrowser(Context context, String url) throws Exception{
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns, in input order, each requested name that matches an installed package. A duplicate
     * in the input yields a duplicate in the output. An installed entry whose info cannot be read
     * counts as no match. A null context or an empty list gives an empty result.
     */
    public static ArrayList<String> filterInstalledPackages(Context context, ArrayList<String> packages){
        ArrayList<String> realList = new ArrayList<>();
        if (context == null){
            return realList;
        }

        if (packages == null || packages.size() == 0){
            return realList;
        }

        List<PackageInfo> installedPackages = context.getPackageManager().getInstalledPackages(0);
        int length_installed = installedPackages.size();
        int length_pack_name = packages.size();

        String packageName = "";
        for (int i = 0; i < length_pack_name; i++){
            for (int j = 0; j < length_installed; j++){
                String name = packages.get(i);
                try{
                    PackageInfo info = installedPackages.get(j);
                    packageName = info.applicationInfo.packageName;
                }catch(Exception e){
                    e.printStackTrace();
                    packageName = "";
                }
                if (!TextUtils.isEmpty(packageName) && packageName.equals(name)){
                    realList.add(packageName);
                    break;
                }
            }
        }

        return realList;
    }

    /**
     * Requires a non-empty package name or URL, and a non-empty package name takes priority over
     * the URL.
     */
    public static void openStore(Context context, String packageName, String marketName, String url) {
        try {
            if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(url)){
                return;
            }

            if (TextUtils.isEmpty(packageName)){
                openBrowser(context, url);
            }
            else {
                openMarket(context, packageName, marketName, url);
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

}
