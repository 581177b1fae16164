/*
 * One page of songs plus the URL of the next page.
 */
package com.bribevia.shealat.models;

import java.util.List;

public class SongsDataResponse {
    public List<Song> data ;
    public String next_page_url ;
}
