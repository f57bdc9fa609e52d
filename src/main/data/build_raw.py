#!/usr/bin/env python3
"""Builds the bundled SQLite databases into src/main/res/raw/ from the SQL text in this folder.

  user.sql                                   -> res/raw/user.db            (R.raw.user)
  question_schema.sql + question_<code>.sql  -> res/raw/question_<code>.db (found by getIdentifier)
                                                for every code listed in res/raw/ktk_category.json

The update scripts res/raw/user_update.json and res/raw/question_update.json are applied the way
ExamDatabase.applyDbUpdates runs them on an upgrade (every version, each value split on ';'), so a
fresh install gets the same tables and indexes as an upgraded one. Plain, unencrypted SQLite.
Run from anywhere: python3 src/main/data/build_raw.py
"""
import json
import os
import sqlite3
import sys

DATA = os.path.dirname(os.path.abspath(__file__))
RAW = os.path.join(DATA, os.pardir, "res", "raw")


def read(path):
    with open(path, encoding="utf-8") as f:
        return f.read()


def build(target, sql_files, update_json):
    tmp = target + ".tmp"
    if os.path.exists(tmp):
        os.remove(tmp)
    db = sqlite3.connect(tmp)
    for sql_file in sql_files:
        db.executescript(read(sql_file))
    updates = json.loads(read(update_json))
    for version in sorted(updates, key=int):
        for sql in updates[version].split(";"):
            if sql.strip():
                db.execute(sql)
    db.commit()
    db.execute("VACUUM")
    db.close()
    os.replace(tmp, target)


def main():
    build(os.path.join(RAW, "user.db"), [os.path.join(DATA, "user.sql")],
          os.path.join(RAW, "user_update.json"))
    codes = [exam["code"] for group in json.loads(read(os.path.join(RAW, "ktk_category.json")))
             for exam in group["data"]]
    for code in codes:
        build(os.path.join(RAW, "question_%s.db" % code),
              [os.path.join(DATA, "question_schema.sql"), os.path.join(DATA, "question_%s.sql" % code)],
              os.path.join(RAW, "question_update.json"))
    print("build_raw.py: user.db, " + ", ".join("question_%s.db" % c for c in codes), file=sys.stderr)


if __name__ == "__main__":
    main()
