/*
 * Checks strings against fixed regular expressions: an 11-digit mobile number, a 6-digit short
 * number, and a name limited to digits, ASCII letters, '/' and '_'. Each method compiles its
 * pattern anew and requires the whole input to match.
 */
package com.ralmero.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IsPhoneNumber { 

    /*
     *  验证号码是否合法
     */
   public static boolean isPhoneNumberValid(String phoneNumber) {
      boolean isValid = false;
      /*
       验证手机号码
       第1位：1
       第2位：3、5、7、8
       第3~11位：0~9
      */
      String expression = "[1][3578]\\d{9}";
      
      CharSequence inputStr = phoneNumber;
      Pattern pattern = Pattern.compile(expression);
      // matches() tests the entire input, so "13812345678" passes, while "138123456789" (12
      // digits) or "12812345678" (second digit 2) fails.
      Matcher matcher = pattern.matcher(inputStr);
      if (matcher.matches()) {
         isValid = true;
      }
      return isValid;
   }
   /**
    * 验证短号
    * @param shortphoneNumber
    * @return
    */
   public static boolean isShortPhoneNumberValid(String shortphoneNumber) {
	      boolean isValid = false;
	      /*
	       验证手机短号码
	      */
	      String expression = "[56][0-9]{5}";       //长度为6位，前面以5或者6开头
	      // Exactly six digits with a leading 5 or 6: "612345" passes; "712345" and "61234" fail.
	      CharSequence inputStr = shortphoneNumber;
	      Pattern pattern = Pattern.compile(expression);
	      Matcher matcher = pattern.matcher(inputStr);
	      if (matcher.matches()) {
	         isValid = true;
	      }
	      return isValid;
	   }
   /**
    * 验证是否只包含数字、字母、/和_
    */
   
   public static boolean isConfit(String name){
	   boolean isValid = false;
	   // The * quantifier lets the empty string match, so isConfit("") returns true; ^ and $ add
	   // nothing because matches() already anchors both ends.
	   String confit = "^[0-9a-zA-Z/_]*$";
	   CharSequence inputStr = name;
	   Pattern pattern = Pattern.compile(confit);
	   Matcher matcher = pattern.matcher(inputStr);
	   
	   if(matcher.matches()){
		   isValid = true;
	   }
	   return isValid;
   }
}
