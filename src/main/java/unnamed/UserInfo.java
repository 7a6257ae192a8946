/*
 * Holds one user's profile as public fields; gender, country and province are the numbers the edit
 * window's lists select by position.
 */
package unnamed;

public final class UserInfo {
   public String username = "";
   public String password = "";
   public int gender = 0;
   public int age = 0;
   public int country = 0;
   public int province = 0;
   public String email = "";
   public String cellPhone = "";
   public String nickName;
   public int thumbPoints = 0;

   /**
    * Strings start empty and numbers start at zero, but nickName stays null until it is set.
    */
   public UserInfo() {
   }

   public UserInfo(String username, String password, int gender, int age, int country, int province, String email, String cellPhone, String nickName, int thumbPoints) {
      this.username = username;
      this.password = password;
      this.gender = gender;
      this.age = age;
      this.country = country;
      this.province = province;
      this.email = email;
      this.cellPhone = cellPhone;
      this.nickName = nickName;
      this.thumbPoints = thumbPoints;
   }
}
