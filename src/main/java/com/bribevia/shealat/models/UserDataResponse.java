/*
 * One page of users plus the URL of the next page.
 */
package com.bribevia.shealat.models;

import java.util.List;

public class UserDataResponse {
    public List<User> data ;
    public String next_page_url ;
}
