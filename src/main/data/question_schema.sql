-- Schema of every question database (res/raw/question_<code>.db -> databases/question_<code>.sqlite).
-- Subjects: basic 1 = always shown. Chapters (app_exam_sort): a top-level chapter has
-- ParentID = its SubjectID, a child chapter has ParentID = its parent's SortID, expand 1 = has
-- children; SortIDs and SubjectIDs must therefore never share a number. Questions (app_exam_base):
-- CategoryID = SubjectID; tx 1 judge (da 正确/错误), 2 single choice (da one letter),
-- 3 multiple choice (da letters in order, e.g. ABD), 4 short answer (da 0, the answer is in fx);
-- tm, optionA..F and fx are HTML; fen is the score in a mock exam.

CREATE TABLE app_exam_subject (
  SubjectID INTEGER PRIMARY KEY,
  title TEXT NOT NULL,
  basic INTEGER NOT NULL DEFAULT 0
);

CREATE TABLE app_exam_sort (
  id INTEGER PRIMARY KEY AUTOINCREMENT,
  SortID INTEGER NOT NULL UNIQUE,
  ParentID INTEGER NOT NULL,
  title TEXT NOT NULL,
  expand INTEGER NOT NULL DEFAULT 0,
  CategoryID INTEGER NOT NULL
);

CREATE TABLE app_exam_base (
  BaseID INTEGER PRIMARY KEY,
  SortID INTEGER NOT NULL,
  CategoryID INTEGER NOT NULL,
  tx INTEGER NOT NULL,
  da TEXT NOT NULL,
  tm TEXT NOT NULL,
  tp TEXT DEFAULT '',
  fx TEXT,
  optionA TEXT,
  optionB TEXT,
  optionC TEXT,
  optionD TEXT,
  optionE TEXT,
  optionF TEXT,
  fen REAL NOT NULL DEFAULT 1
);
