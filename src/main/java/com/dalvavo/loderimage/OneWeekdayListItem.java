/*
 * Holds one weekday menu entry: the weekday, a combo name, the new and old price, nutrition values
 * (total heat, protein, fat, carbohydrates, sodium, dietary fiber), a picture URL and a material
 * list. Every value except the list is a string kept exactly as given, with no parsing and no
 * units.
 */
package com.dalvavo.loderimage;

import java.util.ArrayList;

public class OneWeekdayListItem {
	private String Week;
 
	private String ComboName;
	private String OldMoney;
	private String NewMoney;
	private String TotalHeat;
	private String Protein;
	private String Fat;
	
	private String Carbohydrates;
	private String Sodium;
	private String DietaryFiber;	
	private String RecPicUrl;
	private ArrayList<String> material;
	/**
	 * Leaves all fields null; fill them through the setters.
	 */
	public OneWeekdayListItem() {
		
	}
	

	/**
	 * Takes the new price before the old one, the reverse of the field order, so callers must pass
	 * newMoney third and oldMoney fourth.
	 */
	public OneWeekdayListItem(String week, String comboName, String newMoney,
			String oldMoney, String TotalHeat, String Protein,
			String Fat, String Carbohydrates, String Sodium,
			String DietaryFiber, String RecPicUrl, ArrayList<String> material) {
		super();
		Week = week;
		ComboName = comboName;
		NewMoney = newMoney;
		OldMoney = oldMoney;
		this.TotalHeat = TotalHeat;
		this.Protein = Protein;
		this.Fat = Fat;
		this.Carbohydrates = Carbohydrates;
		this.Sodium = Sodium;
		this.DietaryFiber = DietaryFiber;
		this.RecPicUrl = RecPicUrl;
		this.material = material;
	}


	public String getWeek() {
		return Week;
	}

	public void setWeek(String week) {
		this.Week = week;
	}
	
	public String getComboName() {
		return ComboName;
	}
	public void setComboName(String comboName) {
		this.ComboName = comboName;
	}
	
	
	/**
	 * Returned exactly as stored; any price formatting, or comparison with getOldMoney, is left to
	 * the caller.
	 */
	public String getNewMoney() {
		return NewMoney;
	}
	public void setNewMoney(String newMoney) {
		this.NewMoney = newMoney;
	}
	
	public String getOldMoney() {
		return OldMoney;
	}
	public void setOldMoney(String oldMoney) {
		this.OldMoney = oldMoney;
	}

	/**
	 * Nutrition values come back as raw strings, so callers must parse them before doing
	 * arithmetic.
	 */
	public String getTotalHeat() {
		return TotalHeat;
	}

	public void setTotalHeat(String totalHeat) {
		this.TotalHeat = totalHeat;
	}

	public String getProtein() {
		return Protein;
	}

	public void setProtein(String protein) {
		this.Protein = protein;
	}

	public String getFat() {
		return Fat;
	}

	public void setFat(String fat) {
		this.Fat = fat;
	}

	public String getCarbohydrates() {
		return Carbohydrates;
	}

	public void setCarbohydrates(String carbohydrates) {
		this.Carbohydrates = carbohydrates;
	}

	public String getSodium() {
		return Sodium;
	}

	public void setSodium(String sodium) {
		this.Sodium = sodium;
	}

	public String getDietaryFiber() {
		return DietaryFiber;
	}

	public void setDietaryFiber(String dietaryFiber) {
		this.DietaryFiber = dietaryFiber;
	}

	public String getRecPicUrl() {
		return RecPicUrl;
	}

	public void setRecPicUrl(String recPicUrl) {
		this.RecPicUrl = recPicUrl;
	}

}
