/*
 * Plain record of a course section with an id, a name, and start and end dates.
 */
package com.alvitix.data;

import java.util.Date;

public class CourseSection {

        public String id;
        public String name;
        public Date start;
        public Date end;

}
