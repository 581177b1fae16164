/*
 * Holds a response with a category list and three song lists, and flattens them into a single
 * category list where the three song lists come first as built-in categories.
 */
package com.bribevia.shealat.models;

import java.util.ArrayList;
import java.util.List;

public class HomeResponse {
    public List<NewCategory> categories ;
    public List<Song> most_visited ;
    public List<Song> newest ;
    public List<Song> without_beat ;

    public List<NewCategory> getAllAsCategories() {
        List<NewCategory> list = new ArrayList<>();
        NewCategory c = new NewCategory();
        // The negative ids -1, -2 and -3 tag the three built-in lists, which sit at indexes 0, 1
        // and 2.
        c.category_id = -1 ;
        c.category_title = "الأكثر مشاهدة" ;
        c.songs = most_visited;
        list.add(0 , c);
        c = new NewCategory();
        c.category_id = -2 ;
        c.category_title = "الأحدث" ;
        c.songs = newest;
        list.add(1,c) ;
        c = new NewCategory();
        c.category_id = -3 ;
        c.category_title = "بدون إيقاع" ;
        c.songs = without_beat;
        list.add(2, c) ;

        // Fetched categories follow from index 3 on; categories must be non-null, since addAll of
        // null throws NullPointerException.
        list.addAll(categories) ;
        return list ;
    }
}
