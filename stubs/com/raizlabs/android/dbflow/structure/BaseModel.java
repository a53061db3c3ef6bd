// Stand-in for DBFlow 3.1: base class of the table models.
package com.raizlabs.android.dbflow.structure;

public class BaseModel {
}
