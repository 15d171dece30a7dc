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

/**
 * Keeps the stored list of launch pages with their show limit (num) and count (shown). A num of -1
 * keeps a page with no limit; a page with a positive num stays while shown is below it.
 */
public class LaunchPageManger {

    /**
     * Initialize to obtain a file containing the page name and display times
     *
     */
    public static void saveLaunchPage(Context context, List<Launch> listLaunch){

        // Creates the shared SharePrefUtil editor. commitData at the end throws
        // NullPointerException if the editor was never created.
        SharePrefUtil.getInstance(context);
        if (TextUtils.isEmpty(InitInfoSharedPre.getLaunchPage(context))) {
            // Nothing is saved for a null or empty list, and this branch leaves the w_sort value
            // as it is.
            if (listLaunch != null && listLaunch.size() > 0) {
                Iterator it = listLaunch.iterator();
                while (it.hasNext()) {
                    Launch l = (Launch) it.next();
                    // Entries are removed from the caller's own list, so afterwards that list no
                    // longer holds pages with num 0.
                    if (l.getNum() == 0) {
                        it.remove();
                    }
                }
                InitInfoSharedPre.setLaunchPage(context, objToString(listLaunch));

            }
        } else {

            if( null != listLaunch && listLaunch.size() > 0 ){
                List<Launch> listLaunch2 = new ArrayList<>();
                Logger.d("pages2: "+InitInfoSharedPre.getLaunchPage(context).toString());
                List<Launch> listLaunch1 = getListLaunch(InitInfoSharedPre.getLaunchPage(context));
                List<String> listLaunch3 = getListStr(InitInfoSharedPre.getw_sort(context));
                List<String> listLaunch4 = new ArrayList<>();


                Iterator it = listLaunch.iterator();
                while( it.hasNext() ){
                    Launch l = (Launch) it.next();

                    if( null != listLaunch1 && listLaunch1.size() > 0 ){
                       // This is only a quick substring test on the saved list's text. The exact
                       // page match below decides what is carried over; a page that matches no
                       // saved page exactly is handled as a new one.
                       if( listLaunch1.toString().contains( l.getPage() ) ){
                           boolean saved = false;
                           Iterator it1 = listLaunch1.iterator();
                           while( it1.hasNext()){
                               Launch l1 = (Launch) it1.next();
                               if( l1.getPage().equals(l.getPage()) ){
                                   saved = true;

                                   // Keeps the new entry with the saved shown count when that
                                   // count is below the new limit, or when the new entry has no
                                   // limit. Example: saved shown 2 with new num 3 keeps the
                                   // page at shown 2, while new num 2 drops it. A page saved twice
                                   // adds the new entry once per match.
                                   if( ( l1.getShown() < l.getNum() && l.getNum() > 0)
                                           || l.getNum() == -1){
                                       l.setShown(l1.getShown());
                                       listLaunch2.add(l);
                                   }

                               }
                           }
                           if( !saved && ( l.getNum() > 0 || l.getNum() == -1 ) ){
                               listLaunch2.add(l);
                           }

                       }else{

                           // A page that was not saved before is kept only with num above 0 or num
                           // -1. A num of 0 or another negative drops it.
                           if( l.getNum() > 0 || l.getNum() == -1 ){
                               listLaunch2.add(l);
                           }

                       }
                    }else{

                        if( l.getNum() > 0 || l.getNum() == -1 ){
                            listLaunch2.add(l);
                        }
                    }


                }

                // Collects page names in kept order. They are stored as the list's toString text,
                // e.g. "[a, b]".
                Iterator it2 = listLaunch2.iterator();
                while( it2.hasNext() ){
                    Launch l2 = (Launch) it2.next();
                    listLaunch4.add(l2.getPage());
                }

                InitInfoSharedPre.setLaunchPage(context, objToString(listLaunch2));
                InitInfoSharedPre.setW_SORT(context,listLaunch4.toString());

            }else{
                // With saved data present, a null or empty list clears both stored values.
                InitInfoSharedPre.setLaunchPage(context, "");
                InitInfoSharedPre.setW_SORT(context,"");
            }

        }
        // Writes all staged edits synchronously in one commit.
        SharePrefUtil.commitData();
        Logger.d("pages3: "+InitInfoSharedPre.getLaunchPage(context).toString());
        Logger.d("pages4:"+InitInfoSharedPre.getw_sort(context).toString());

    }


    /**
     * Enable the effective page of update file
     */
    public static void updateLaunchData(Context context){

        SharePrefUtil.getInstance(context);
        if( !TextUtils.isEmpty(InitInfoSharedPre.getLaunchPage(context)) ) {

            List<Launch> listLaunch2 = new ArrayList<>();
            List<String> listLaunch3 = getListStr(InitInfoSharedPre.getw_sort(context));
            List<String> listLaunch4 = new ArrayList<>();
            List<Launch> listLaunch = getListLaunch(InitInfoSharedPre.getLaunchPage(context));
            // Returns without committing when the stored text parses to nothing.
            if( null == listLaunch || listLaunch.size() <= 0 ){
                return;
            }

            Logger.d("page3: "+InitInfoSharedPre.getLaunchPage(context));
            Iterator it = listLaunch.iterator();

            while( it.hasNext()){

                Launch l = (Launch) it.next();
                // Drops pages whose shown count has reached num, while -1 entries always stay.
                // Example: num 3 with shown 2 stays, num 3 with shown 3 is removed.
                if( (l.getShown() < l.getNum() && l.getNum() > 0) ||
                        l.getNum() == -1  ){
                    listLaunch2.add(l);
                    listLaunch4.add(l.getPage());
                }

            }

            InitInfoSharedPre.setLaunchPage(context,objToString(listLaunch2));
            InitInfoSharedPre.setW_SORT(context,listLaunch4.toString());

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
        // A null context or an empty page changes nothing.
        if( null != context && !TextUtils.isEmpty(page)){
            List<Launch> listLaunch2 = new ArrayList<>();
            Logger.d("page: "+InitInfoSharedPre.getLaunchPage(context));
            Logger.d("page1: "+page);
            List<Launch> listLaunch = getListLaunch(InitInfoSharedPre.getLaunchPage(context));
            if( null != listLaunch && listLaunch.size() > 0 ){

                Iterator it = listLaunch.iterator();
                while ( it.hasNext() ){

                    Launch l = (Launch) it.next();
                    // Every entry with this page is replaced by a new Launch with shown raised by
                    // one. The parsed entries themselves are not changed.
                    if( l.getPage().equals(page)){

                        Launch l2 = new Launch(l.getPage(), l.getNum(), l.getShown() + 1);
                        listLaunch2.add(l2);

                    }else{

                        listLaunch2.add(l);
                    }

                }

                InitInfoSharedPre.setLaunchPage(context,objToString(listLaunch2));
                // Committed before updateLaunchData, which re-reads the stored list, because
                // values staged in a SharedPreferences editor cannot be read back until committed.
                // Example: num 2 with shown 1 becomes shown 2 and is then removed.
                SharePrefUtil.commitData();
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
        Gson gson = new Gson();
        return gson.toJson(list);
    }

    /**
     * Parse the saved string to the list.
     */
    private static List<Launch> getListLaunch(String json) {
        // Gson returns null for null or empty text, which callers check. Malformed JSON throws
        // JsonSyntaxException out of this method.
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<Launch>>() {
        }.getType());

    }

    /**
     * Get save json to list
     */
    private static List<String>getListStr(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, new TypeToken<List<String>>() {
        }.getType());

    }
}
