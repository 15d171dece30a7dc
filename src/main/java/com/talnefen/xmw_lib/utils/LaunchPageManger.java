/*
 * Keeps a list of launch pages in stored preferences, where each Launch entry has a page, a limit
 * (num) and a shown count. It also stores a second value holding the kept page names in order.
 * saveLaunchPage merges a freshly received list into the stored one. recordPageShowCount adds one
 * to a page's shown count and then calls updateLaunchData, which drops entries that have reached
 * their limit. In every merge and prune, num -1 means no limit, num above 0 keeps an entry while
 * shown < num, and any other num drops it. Each public method calls SharePrefUtil.getInstance
 * before reading or writing and SharePrefUtil.commitData afterwards.
 */
package com.talnefen.xmw_lib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnefen.xmw_lib.bean.Launch;
import com.talnefen.xmw_lib.config.InitInfoSharedPre;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LaunchPageManger {

    /**
     * Initialize to obtain a file containing the page name and display times
     *
     */
    public static void saveLaunchPage(Context context, List<Launch> listLaunch){

        // This creates the shared editor if it does not exist yet. Until then the editor is null,
        // so the commitData call further down would fail on a first run.
        SharePrefUtil.getInstance(context);
        // An empty stored list means this is the first save. New entries are stored as they
        // arrive, with no shown counts carried over, and on this branch the page-name list is not
        // written.
        if (TextUtils.isEmpty(InitInfoSharedPre.getLaunchPage(context))) {
            if (listLaunch != null && listLaunch.size() > 0) {
                Iterator<Launch> it = listLaunch.iterator();
                while (it.hasNext()) {
                    Launch launch = it.next();
                    if (launch.getNum() == 0) {
                        // This removes the entry from the caller's own list, so the caller sees
                        // its list shrink. A null or empty list stores nothing.
                        it.remove();
                    }
                }
                InitInfoSharedPre.setLaunchPage(context, objToString(listLaunch));

            }
        } else {

            // On this branch a list is already stored. A null or empty new list clears both stored
            // values.
            if( null != listLaunch && listLaunch.size() > 0 ){
                List<Launch> keptLaunches = new ArrayList<>();
                Logger.d("pages2: "+InitInfoSharedPre.getLaunchPage(context));
                List<Launch> savedLaunches = getListLaunch(InitInfoSharedPre.getLaunchPage(context));
                List<String> savedSort = getListStr(InitInfoSharedPre.getw_sort(context));
                List<String> keptPages = new ArrayList<>();


                Iterator<Launch> it = listLaunch.iterator();
                while( it.hasNext() ){
                    Launch launch = it.next();

                    // When the stored text parses to null or an empty list, each new entry is kept
                    // under the num rule with its own shown count.
                    if( null != savedLaunches && savedLaunches.size() > 0 ){
                       // This is only a quick substring test on the saved list's text. The exact
                       // page match below decides what is carried over; a page that matches no
                       // saved page exactly is handled as a new one.
                       if( savedLaunches.toString().contains( launch.getPage() ) ){
                           boolean saved = false;
                           Iterator<Launch> savedIt = savedLaunches.iterator();
                           while( savedIt.hasNext()){
                               Launch savedLaunch = savedIt.next();
                               if( savedLaunch.getPage().equals(launch.getPage()) ){
                                   saved = true;

                                   // Keeps the new entry with the saved shown count when that
                                   // count is below the new limit, or when the new entry has no
                                   // limit. Example: saved shown 2 with new num 3 keeps the
                                   // page at shown 2, while new num 2 drops it. A page saved twice
                                   // adds the new entry once per match.
                                   if( ( savedLaunch.getShown() < launch.getNum() && launch.getNum() > 0)
                                           || launch.getNum() == -1){
                                       launch.setShown(savedLaunch.getShown());
                                       keptLaunches.add(launch);
                                   }

                               }
                           }
                           // This covers a page that passed the substring test but matched no
                           // stored page exactly. The same num rule keeps it.
                           if( !saved && ( launch.getNum() > 0 || launch.getNum() == -1 ) ){
                               keptLaunches.add(launch);
                           }

                       }else{

                           if( launch.getNum() > 0 || launch.getNum() == -1 ){
                               keptLaunches.add(launch);
                           }

                       }
                    }else{

                        if( launch.getNum() > 0 || launch.getNum() == -1 ){
                            keptLaunches.add(launch);
                        }
                    }


                }

                // Page names are collected in the order entries were kept. List.toString then
                // stores them as text; for example, pages home and shop give "[home, shop]".
                Iterator<Launch> keptIt = keptLaunches.iterator();
                while( keptIt.hasNext() ){
                    Launch kept = keptIt.next();
                    keptPages.add(kept.getPage());
                }

                InitInfoSharedPre.setLaunchPage(context, objToString(keptLaunches));
                InitInfoSharedPre.setW_SORT(context,keptPages.toString());

            }else{
                // Storing "" sends the next saveLaunchPage call back to the first-save branch.
                InitInfoSharedPre.setLaunchPage(context, "");
                InitInfoSharedPre.setW_SORT(context,"");
            }

        }
        // One commit saves whatever either branch wrote.
        SharePrefUtil.commitData();
        Logger.d("pages3: "+InitInfoSharedPre.getLaunchPage(context));
        Logger.d("pages4:"+InitInfoSharedPre.getw_sort(context));

    }


    /**
     * Enable the effective page of update file
     */
    public static void updateLaunchData(Context context){

        // The editor must exist before commitData further down. If the stored list is empty, the
        // method only commits.
        SharePrefUtil.getInstance(context);
        if( !TextUtils.isEmpty(InitInfoSharedPre.getLaunchPage(context)) ) {

            List<Launch> keptLaunches = new ArrayList<>();
            List<String> savedSort = getListStr(InitInfoSharedPre.getw_sort(context));
            List<String> keptPages = new ArrayList<>();
            List<Launch> savedLaunches = getListLaunch(InitInfoSharedPre.getLaunchPage(context));
            // If the stored text parses to nothing, the method returns here without calling
            // commitData.
            if( null == savedLaunches || savedLaunches.size() <= 0 ){
                return;
            }

            Logger.d("page3: "+InitInfoSharedPre.getLaunchPage(context));
            Iterator<Launch> it = savedLaunches.iterator();

            while( it.hasNext()){

                Launch launch = it.next();
                // Example: num 3 with shown 3 is dropped, num 3 with shown 2 is kept, and num -1
                // is kept at any shown count. Entries keep their stored order.
                if( (launch.getShown() < launch.getNum() && launch.getNum() > 0) ||
                        launch.getNum() == -1  ){
                    keptLaunches.add(launch);
                    keptPages.add(launch.getPage());
                }

            }

            InitInfoSharedPre.setLaunchPage(context,objToString(keptLaunches));
            InitInfoSharedPre.setW_SORT(context,keptPages.toString());

        }

        SharePrefUtil.commitData();
        Logger.d("page2: "+InitInfoSharedPre.getLaunchPage(context));
    }


    /**
     * Increase the shown count of the given page.
     */
    public static void recordPageShowCount(Context context,String page){

        SharePrefUtil.getInstance(context);
        Logger.d("page4: "+page);
        // A null context or an empty page name changes nothing.
        if( null != context && !TextUtils.isEmpty(page)){
            List<Launch> updatedLaunches = new ArrayList<>();
            Logger.d("page: "+InitInfoSharedPre.getLaunchPage(context));
            Logger.d("page1: "+page);
            List<Launch> savedLaunches = getListLaunch(InitInfoSharedPre.getLaunchPage(context));
            if( null != savedLaunches && savedLaunches.size() > 0 ){

                Iterator<Launch> it = savedLaunches.iterator();
                while ( it.hasNext() ){

                    Launch launch = it.next();
                    if( launch.getPage().equals(page)){

                        // Every entry whose page equals the name gets a new Launch with shown
                        // raised by one. Other entries are carried over as the same objects.
                        updatedLaunches.add(new Launch(launch.getPage(), launch.getNum(), launch.getShown() + 1));

                    }else{

                        updatedLaunches.add(launch);
                    }

                }

                InitInfoSharedPre.setLaunchPage(context,objToString(updatedLaunches));
                SharePrefUtil.commitData();
                // This runs after the commit, so a page that has just reached its limit is
                // removed. Example: num 2 with shown 1 becomes shown 2 and is then dropped.
                updateLaunchData(context);

            }

        }
    }

    public static void handleLaunchData(List<Launch> listLaunch){

    }

    /**
     * Save the bean as String
     */
    private static String objToString(List<Launch> list) {
        // Gson serializes the list to a JSON array, with one object per Launch.
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * Parse the saved string to the list.
     */
    private static List<Launch> getListLaunch(String json) {
        // Gson returns null for null or empty text. The callers test for null before using the
        // list.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<Launch>>() {
        }.getType());

    }

    /**
     * Get save json to list
     */
    private static List<String>getListStr(String json) {
        // This parses the stored page-name text with Gson as a list of strings.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());

    }
}
