/*
 * Plain data holder for one song record, including a nested User object.
 */
package com.bribevia.shealat.models;

public class Song {
    public int id;
    public String title;
    public int category_id ;
    public boolean has_beat ;
    public String file;
    public String created_at;
    public boolean isLocal;
    public User user;
}
