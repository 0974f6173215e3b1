/*
 * Groups images under a bucket name, with a count kept beside the list.
 */
package com.raldeno.lxay.community.picture;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;

}
