/*
 * Holds a resource's icon, promo image URL and sample image URLs string under a Long id, with
 * plain getters and setters that check nothing. The four-argument constructor takes the id last;
 * the other constructors leave the unset fields null. Being Serializable lets instances go through
 * Java serialization.
 */
package co.midalor.sdk.internal.dao;

import java.io.Serializable;

/**
 * Entity holding an icon and image URLs for a resource.
 */

public class Resources implements Serializable {

	private String icon;

	private String promoImageUrl;

	private String smapleImageUrls;

	/**
	 * Boxed, so it is null after the no-argument constructor.
	 */
	private Long id;

	public Resources() {
	}

	public Resources(Long id) {
		this.id = id;
	}
	
	public Resources(String icon, String promoImageUrl, String smapleImageUrls, Long id) {
		this.icon = icon;
		this.promoImageUrl = promoImageUrl;
		this.smapleImageUrls = smapleImageUrls;
		this.id = id;
	}
	
	public String getIcon() {
		return icon;
	}
	
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPromoImageUrl() {
		return promoImageUrl;
	}

	public void setPromoImageUrl(String promoImageUrl) {
		this.promoImageUrl = promoImageUrl;
	}

	public String getSmapleImageUrls() {
		return smapleImageUrls;
	}

	public void setSmapleImageUrls(String smapleImageUrls) {
		this.smapleImageUrls = smapleImageUrls;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

}
