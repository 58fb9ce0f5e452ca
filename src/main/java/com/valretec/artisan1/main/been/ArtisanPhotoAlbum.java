/*
 * Plain bean for one artisan photo album entry: nine separate photo fields, a comment text, good
 * and bad counts, and the owning Customer. It neither implements Serializable nor extends
 * DataSupport, and it has no logic beyond getters, setters and toString.
 */
package com.valretec.artisan1.main.been;

public class ArtisanPhotoAlbum {
	private Integer id;
	/**
	 * The nine photos are separate fields rather than an array, so a caller reaches each slot
	 * through its own getter and setter; there is no index-based access, and the count is fixed at
	 * nine.
	 */
	private String albumPhoto1;
	private String albumPhoto2;
	private String albumPhoto3;
	private String albumPhoto4;
	private String albumPhoto5;
	private String albumPhoto6;
	private String albumPhoto7;
	private String albumPhoto8;
	private String albumPhoto9;
	private String albumComment;
	/**
	 * Primitive ints, so goodNum and badNum start at 0 and can never be null.
	 */
	private int goodNum;
	private int badNum;
	/**
	 * Holds a reference to the Customer object; the setter stores the reference as given and does
	 * not copy it.
	 */
	private Customer customer;

	/**
	 * The accessors for slot 3 sit out of order, but they behave exactly like the other slots.
	 */
	public String getAlbumPhoto3(){
		return albumPhoto3;
	}

	public void setAlbumPhoto3(String albumPhoto3){
		this.albumPhoto3 = albumPhoto3;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAlbumPhoto1() {
		return albumPhoto1;
	}

	public void setAlbumPhoto1(String albumPhoto1) {
		this.albumPhoto1 = albumPhoto1;
	}

	public String getAlbumPhoto2() {
		return albumPhoto2;
	}

	public void setAlbumPhoto2(String albumPhoto2) {
		this.albumPhoto2 = albumPhoto2;
	}

	public String getAlbumPhoto4() {
		return albumPhoto4;
	}

	public void setAlbumPhoto4(String albumPhoto4) {
		this.albumPhoto4 = albumPhoto4;
	}

	public String getAlbumPhoto5() {
		return albumPhoto5;
	}

	public void setAlbumPhoto5(String albumPhoto5) {
		this.albumPhoto5 = albumPhoto5;
	}

	public String getAlbumPhoto6() {
		return albumPhoto6;
	}

	public void setAlbumPhoto6(String albumPhoto6) {
		this.albumPhoto6 = albumPhoto6;
	}

	public String getAlbumPhoto7() {
		return albumPhoto7;
	}

	public void setAlbumPhoto7(String albumPhoto7) {
		this.albumPhoto7 = albumPhoto7;
	}

	public String getAlbumPhoto8() {
		return albumPhoto8;
	}

	public void setAlbumPhoto8(String albumPhoto8) {
		this.albumPhoto8 = albumPhoto8;
	}

	public String getAlbumPhoto9() {
		return albumPhoto9;
	}

	public void setAlbumPhoto9(String albumPhoto9) {
		this.albumPhoto9 = albumPhoto9;
	}

	public String getAlbumComment() {
		return albumComment;
	}

	public void setAlbumComment(String albumComment) {
		this.albumComment = albumComment;
	}

	public int getGoodNum() {
		return goodNum;
	}

	public void setGoodNum(int goodNum) {
		this.goodNum = goodNum;
	}

	public int getBadNum() {
		return badNum;
	}

	public void setBadNum(int badNum) {
		this.badNum = badNum;
	}
	
	public Customer getCustomer(){
		return customer;
	}
	
	public void setCustomer(Customer customer){
		this.customer = customer;
	}

	/**
	 * Prints every field, with the customer printed through Customer's own toString.
	 */
	@Override
	public String toString() {
		return "ArtisanPhotoAlbum [id=" + id + ", albumPhoto1=" + albumPhoto1
				+ ", albumPhoto2=" + albumPhoto2 + ", albumPhoto3="
				+ albumPhoto3 + ", albumPhoto4=" + albumPhoto4
				+ ", albumPhoto5=" + albumPhoto5 + ", albumPhoto6="
				+ albumPhoto6 + ", albumPhoto7=" + albumPhoto7
				+ ", albumPhoto8=" + albumPhoto8 + ", albumPhoto9="
				+ albumPhoto9 + ", albumComment=" + albumComment + ", goodNum="
				+ goodNum + ", badNum=" + badNum + ", customer=" + customer
				+ "]";
	}
	

}
