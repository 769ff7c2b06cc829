package com.zalrovan.filmstreamingvf;

/**
  * A convenient access to all binding entries.
  */
public class BR {
  /**
   * Data binding keeps zero as the id meaning every binding entry.
   */
  public static final int _all = 0;
  
}
