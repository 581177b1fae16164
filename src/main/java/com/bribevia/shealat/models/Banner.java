/*
 * Plain data holder for a banner record that points to a song id.
 */
package com.bribevia.shealat.models;

public class Banner {
    public int id;
    public String file ;
    public String created_at ;
    public int song_id ;
}
