/*
 * Plain data holder for a user: id, name and a path string.
 */
package com.bribevia.shealat.models;

public class User {
    public int id;
    public String name;
    public String path;
}
