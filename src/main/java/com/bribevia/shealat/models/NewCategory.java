/*
 * Plain data holder pairing a category id and title with its songs.
 */
package com.bribevia.shealat.models;

import java.util.List;

public class NewCategory {
    public int category_id ;
    public String category_title ;

    public List<Song> songs ;
}
