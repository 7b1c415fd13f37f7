package com.calrenor.core;

/**
 * Status of a package (document workflow).
 */
public enum PackageStatus {
    ARCHIVED, COMPLETED, DECLINED, DRAFT, EDITED, IN_PROGRESS, PENDING, REVIEWED, SIGNED
}
